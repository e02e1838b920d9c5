/*
 * Drives a session manager through activity pauses and resumes and checks which session payloads
 * it queues. Every test shares one task manager, whose worker thread does the session work, so
 * each lifecycle step is followed by settle() before the queue and link source are read. The
 * attribution response set in setUp supplies the session window and the pause window that the
 * manager uses. Moving the link source's window start back makes it look as if the window has
 * already passed.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.activity.ActivityMonitor;
import app.payload.PayloadQueue;
import app.store.JsonStore;
import app.task.TaskManager;
import app.tracker.LinkSource;
import app.tracker.ProfileTracker;
import datastore.DataStoreImpl;
import threading.ThreadType;
import tracker.TrackerConfig;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TaskManager taskManager = new TaskManager();
    private ProfileTracker profile;
    private ActivityController<Activity> activity;
    private PayloadQueue queue;
    private LinkSource link;

    @Before
    public void setUp() {
        long start = System.currentTimeMillis();
        profile = new ProfileTracker(app, taskManager, start);
        profile.load();
        // The window and pause window come from this response. A window of 600 is in seconds,
        // which matches the 601_000 ms step that resumeAfterWindow takes.
        profile.getAttributionSource().setResponse(JsonStore.fromString("{\"sessions\":{\"window\":600,\"pause_window\":30}}"));
        TrackerConfig config = new TrackerConfig(start, 0, app, "key", null, null, taskManager, "w", "u", "s", false, "mode", taskManager, null);
        new SessionManager(profile, config, new ActivityMonitor(app), new DataStoreImpl(app, taskManager, start)).start();
        activity = Robolectric.buildActivity(Activity.class).setup();
        queue = profile.getSessionQueue();
        link = profile.getLinkSource();
    }

    private void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Queues a countdown behind whatever the lifecycle change put on the worker, then waits up
        // to 5 s for it. The await result is not checked, so a timeout shows up only as a failing
        // assertion afterwards.
        taskManager.schedule(ThreadType.Worker, done::countDown).start(0L);
        done.await(5, TimeUnit.SECONDS);
    }

    private void pause() throws InterruptedException {
        activity.pause();
        settle();
    }

    private void resumeAfterWindow() throws InterruptedException {
        // Sets the window start 601 s in the past, one second beyond the 600 s window, so this
        // resume counts as starting a new session.
        link.setWindowStartMillis(System.currentTimeMillis() - 601_000L);
        activity.resume();
        settle();
    }

    @Test
    public void beginsAndEndsSessionsByTheirWindows() throws Exception {
        pause();
        assertEquals("the first session's end is queued", 1, queue.size());
        activity.resume();
        settle();
        assertEquals("within the window only the active count grows", 2, link.getActiveCount());
        pause();
        assertEquals("one end a window", 1, queue.size());

        resumeAfterWindow();
        assertEquals("a new session begins", 2, queue.size());
        assertEquals(2, link.getSessionNumber());
        assertEquals(1, link.getActiveCount());
        pause();
        assertEquals("inside the pause window the end is held back", 2, queue.size());
        assertNotNull(link.deferredPause);

        resumeAfterWindow();
        // The resume queues the held end before the new begin, so the queue grows from 2 to 4 and
        // deferredPause is cleared.
        assertEquals("the held end and a new begin", 4, queue.size());
        assertNull(link.deferredPause);
    }

    @Test
    public void sessionsDisabledQueueNothing() throws Exception {
        // With sessions disabled, the session number still advances, but no begin or end is ever
        // queued.
        profile.getAttributionSource().setResponse(JsonStore.fromString("{\"sessions\":{\"enabled\":false}}"));
        pause();
        resumeAfterWindow();
        assertEquals(2, link.getSessionNumber());
        assertEquals(0, queue.size());
    }
}
