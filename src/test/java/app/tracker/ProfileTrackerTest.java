/*
 * Shows what a profile tracker keeps across restarts within one application. Loading builds six
 * distinct payload queues and the sources, and counts a start by raising the instance id. Values
 * written through the first tracker (a deferred pause, an attribution response and a queued
 * session begin) are read back by a second tracker loading against the same app storage.
 */
package app.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import app.payload.TrackerPayload;
import app.payload.TypeResolver;
import app.store.JsonStore;
import app.task.TaskManager;

@RunWith(RobolectricTestRunner.class)
public class ProfileTrackerTest {

    @Test
    public void initializeBuildsQueuesAndSourcesAndCountsTheStart() {
        Application app = RuntimeEnvironment.getApplication();
        TaskManager taskManager = new TaskManager();
        ProfileTracker profile = new ProfileTracker(app, taskManager, 1000L);
        profile.load();

        SessionSource session = (SessionSource) profile.getSessionSource();
        assertEquals(1, session.getInstanceId());
        // With no earlier start stored, the first load gives instance id 1 and marks a first
        // launch.
        assertTrue(session.isFirstLaunch());
        assertEquals(6, new HashSet<>(Arrays.asList(profile.getEventsQueue(), profile.getUpdatesQueue(),
            profile.getIdentityLinkQueue(), profile.getTokenQueue(), profile.getSessionQueue(),
            profile.getClicksQueue())).size());
        // The click and install sources are handed the very same preferences object.
        assertTrue(profile.getClickSource().prefs == profile.getInstallSource().prefs);
        profile.getLinkSource().setDeferredPause(TrackerPayload.forPost(TypeResolver.SessionEnd, 1, 5, 0, true, 1));
        profile.getAttributionSource().setResponse(JsonStore.fromString("{\"sessions\":{\"window\":5}}"));
        profile.getSessionQueue().enqueue(TrackerPayload.forPost(TypeResolver.SessionBegin, 1, 5, 0, true, 1));

        ProfileTracker restarted = new ProfileTracker(app, taskManager, 2000L);
        restarted.load();
        assertEquals(2, restarted.getSessionSource().getInstanceId());
        // The stored window of 5 reads back as 5000, so windows are kept in seconds and returned
        // in milliseconds.
        assertEquals(5000, restarted.getAttributionSource().getResponse().getSessions().getWindowMillis());
        // The third forPost argument, 5, comes back as creation_time_millis in the restored
        // payload's metadata.
        assertEquals(5, ((TrackerPayload) restarted.getLinkSource().deferredPause).toJson()
            .getStore("metadata", true).getLong("creation_time_millis", 0L).longValue());
        assertEquals(1, restarted.getSessionQueue().size());
        assertNotSame(profile.getLinkSource(), restarted.getLinkSource());

        ProfileTracker sameStart = new ProfileTracker(app, taskManager, 2000L);
        sameStart.load();
        // Loading again with the same start time of 2000 leaves the id at 2.
        assertEquals("a start is counted once", 2, sameStart.getSessionSource().getInstanceId());
    }
}
