/*
 * Sends TrackerPayloads to a local TrackerBackend stub and checks the responses, including retry
 * and delay decisions. setUp routes event payloads to /track/event and attribution requests to
 * /track/attribution, and an event named "lost" to /nowhere. A payload is persisted with the
 * DataStoreImpl before it is sent. The store's denied keys, ignored event names and disabled types
 * decide what is sent and whether a payload may be sent at all.
 */
package app.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.store.JsonStore;
import app.store.Store;
import app.store.StoreMapper;
import app.task.TaskManager;
import stubserver.TrackerBackend;
import datastore.DataStoreImpl;
import network.NetworkResponse;
import tracker.config.DefaultUrlSet;

@RunWith(RobolectricTestRunner.class)
public class TrackerPayloadTest {

    /**
     * Retry delays by attempt. Attempt 1 waits 7000 ms; attempts past the end reuse the last
     * entry, so attempt 3 waits 30000 ms.
     */
    private static final long[] WATERFALL = {7000, 30000};

    private final Application app = RuntimeEnvironment.getApplication();
    private TrackerBackend backend;
    private DataStoreImpl dataStore;

    @Before
    public void setUp() throws Exception {
        backend = TrackerBackend.start();
        // event_by_name sends an event whose name is "lost" to /nowhere instead of the general
        // event URL.
        TypeResolver.setUrls(StoreMapper.fromStore(JsonStore.fromString(new JSONObject()
            .put("event", backend.url("/track/event"))
            .put("get_attribution", backend.url("/track/attribution"))
            .put("event_by_name", new JSONObject().put("lost", backend.url("/nowhere")))
            .toString()), DefaultUrlSet.class));
        dataStore = new DataStoreImpl(app, new TaskManager(), 0L);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Payload event(String name) {
        Store data = JsonStore.empty();
        data.putString("event_name", name);
        // The creation time of 5000 ms is what appears as timestamp 5.0 in the sent data.
        Payload payload = TrackerPayload.forPostWithData(TypeResolver.Event, 2, 5000, 100, true, 1, data);
        payload.persist(app, dataStore);
        return payload;
    }

    @Test
    public void persistsSendsAndSucceeds() throws Exception {
        // The payload is rebuilt from its JSON before sending, so only state that survives toJson
        // and fromJson can be used.
        Payload payload = TrackerPayload.fromJson(event("purchase").toJson());
        assertEquals("event", payload.getEnvelopeCopy().getString("action", null));

        NetworkResponse response = payload.send(app, 1, WATERFALL);
        assertTrue(response.success);
        assertFalse(response.retry);
        JSONObject sent = backend.received.get(0);
        assertTrue(sent.getString("send_date").startsWith("20"));
        assertEquals("purchase", sent.getJSONObject("data").getString("event_name"));
        assertEquals(5.0, sent.getJSONObject("data").getDouble("timestamp"), 0.0);
        // attempt_count is expected in attribution payloads only, not in events.
        assertFalse(sent.getJSONObject("data").has("attempt_count"));
    }

    @Test
    public void retriesUnsuccessfulAndCorruptAnswersAfterTheWaterfallWait() {
        // An empty event name is expected to be refused and retried after the waterfall's first
        // wait of 7000 ms.
        NetworkResponse refused = event("").send(app, 1, WATERFALL);
        assertFalse(refused.success);
        assertTrue(refused.retry);
        assertEquals(7000, refused.retryDelayMillis);

        // A request to /nowhere gets an unusable answer that is still retried; on attempt 3 the
        // delay is the last entry, 30000 ms.
        NetworkResponse corrupt = event("lost").send(app, 3, WATERFALL);
        assertFalse(corrupt.success);
        assertTrue(corrupt.retry);
        assertEquals("the last wait repeats", 30000, corrupt.retryDelayMillis);
    }

    @Test
    public void retriesClicksUpToThreeAttempts() {
        // A click whose request fails is retried after attempts 1 and 2 but not after attempt 3,
        // where it ends as failed.
        Payload lost = TrackerPayload.forGet(TypeResolver.Click, 1, 0, Uri.parse(backend.url("/nowhere")));
        assertTrue(lost.send(app, 1, WATERFALL).retry);
        assertTrue(lost.send(app, 2, WATERFALL).retry);
        NetworkResponse last = lost.send(app, 3, WATERFALL);
        assertFalse(last.retry);
        assertFalse(last.success);

        Payload click = TrackerPayload.forGet(TypeResolver.Click, 1, 0, Uri.parse(backend.url("/click/a")));
        assertTrue(click.send(app, 1, WATERFALL).success);
        assertEquals("/click/a", backend.clicks.get(0));
    }

    @Test
    public void honoursTheAttributionRetryTimeUntilAttributed() throws Exception {
        // On attempt 2 the stub has no attribution yet. The response's own retry time of 1000 ms
        // replaces the waterfall wait, and attempt_count 2 is sent in data. Attempt 3 then returns
        // the organic network.
        Payload payload = TrackerPayload.forPost(TypeResolver.GetAttribution, 1, 0, 0, true, 1);
        payload.persist(app, dataStore);

        NetworkResponse second = payload.send(app, 2, WATERFALL);
        assertFalse(second.success);
        assertTrue(second.retry);
        assertEquals(1000, second.retryDelayMillis);
        assertEquals(2, backend.received.get(0).getJSONObject("data").getInt("attempt_count"));

        NetworkResponse third = payload.send(app, 3, WATERFALL);
        assertTrue(third.success);
        assertEquals("organic", third.json.getStore("data", true).getStore("attribution", true).getString("network", null));
    }

    @Test
    public void keepsToTheStoresRules() throws Exception {
        // Denied keys are removed from the sent body, both at the top level (send_date) and inside
        // data (attempt_count).
        dataStore.deniedKeys.add("send_date");
        dataStore.deniedKeys.add("attempt_count");
        Payload attribution = TrackerPayload.forPost(TypeResolver.GetAttribution, 1, 0, 0, true, 1);
        attribution.persist(app, dataStore);
        attribution.send(app, 1, WATERFALL);
        JSONObject sent = backend.received.get(0);
        assertFalse(sent.has("send_date"));
        assertFalse(sent.getJSONObject("data").has("attempt_count"));

        // An ignored event name blocks only that event, while disabling the Event type blocks
        // every event.
        dataStore.ignoredEventNames.add("secret");
        assertFalse(event("secret").canSend(app, dataStore));
        assertTrue(event("open").canSend(app, dataStore));
        dataStore.disabledPayloadTypes.add(TypeResolver.Event);
        assertFalse(event("open").canSend(app, dataStore));
    }
}
