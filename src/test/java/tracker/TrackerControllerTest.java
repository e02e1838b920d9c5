/*
 * Drives TrackerController against a local TrackerBackend whose URLs are installed for every
 * payload kind, then checks what the backend received or what the controller stored. Tests share
 * one TaskManager; holding its network permit keeps a started task in the running state so a test
 * can observe pending, running and cancelled states at a chosen point. The static URL set and
 * rotation schedule in TypeResolver are global, so setUp installs the former and tearDown resets
 * the latter. Starting an Activity is what lets the controller send, since several tests do it
 * first.
 */
package tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.IsoFields;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.payload.TypeResolver;
import app.store.JsonStore;
import app.store.Store;
import app.store.StoreMapper;
import app.task.TaskManager;
import attribution.InstallTask;
import datastore.DataStoreImpl;
import datastore.InitStore;
import event.Event;
import prefs.PreferencesImpl;
import properties.PropertyStoreImpl;
import rotation.RotationImpl;
import stubserver.TrackerBackend;
import threading.ThreadType;
import tracker.config.DefaultUrlSet;

@RunWith(RobolectricTestRunner.class)
public class TrackerControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same TaskManager goes into every config, so tests can inspect its listeners and hold its
     * network permit.
     */
    private final TaskManager taskManager = new TaskManager();
    /**
     * Kept as a field so tests can set custom values, links and the ad tracking flag the
     * controller syncs from.
     */
    private final TrackerSettingsImpl settings = new TrackerSettingsImpl();
    private TrackerBackend backend;
    private TrackerController controller;

    /** The URL set that points every payload kind at the backend. */
    public static JSONObject urls(TrackerBackend backend) throws Exception {
        // The smartlink URL sits at its own path; every other kind posts to /track/ followed by
        // the kind name.
        JSONObject urls = new JSONObject().put("smartlink", backend.url("/smartlink"));
        for (String kind : new String[] {"init", "install", "get_attribution", "update", "identityLink", "internal_logging", "session", "event"}) {
            urls.put(kind, backend.url("/track/" + kind));
        }
        // Side effect: installs these URLs globally, so every later call replaces the URL set all
        // payloads use.
        TypeResolver.setUrls(StoreMapper.fromStore(JsonStore.fromString(urls.toString()), DefaultUrlSet.class));
        return urls;
    }

    /** Waits for the condition, running the main looper meanwhile. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline; each pass idles the main looper so main-thread callbacks run, then
        // sleeps 10 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Before
    public void setUp() throws Exception {
        // A fresh backend per test, so received payloads never carry over.
        backend = TrackerBackend.start();
        urls(backend);
        // No override key and debug off; the config is reused by tests that build a second
        // controller.
        controller = new TrackerController(config(null, false));
    }

    @After
    public void tearDown() {
        // A test may end holding the network permit; releasing it keeps later tests from blocking.
        if (taskManager.network.availablePermits() == 0) {
            taskManager.network.release();
        }
        // Resets the static schedule replaced by the rotation test.
        TypeResolver.Init.rotationSchedule = null;
        backend.stop();
    }

    private TrackerConfig config(String overrideKey, boolean debug) {
        // The distinct strings are what the device info assertions look for.
        return new TrackerConfig(1L, 0L, app, "app-key", overrideKey, "extra", taskManager, "write", "unused", "secret", debug, "mode", settings, null);
    }

    private void storeInitResponse(JSONObject response) throws Exception {
        // Nests the backend URLs under networking.urls, which also reinstalls them globally, then
        // stores the response as already received.
        controller.dataStore.getInitStore().setResponse(JsonStore.fromString(response.put("networking", new JSONObject().put("urls", urls(backend))).toString()));
    }

    private List<JSONObject> sentAll(String action) {
        // Backend bodies are told apart by their "action" field.
        return backend.received.stream().filter(body -> action.equals(body.optString("action"))).collect(Collectors.toList());
    }

    private JSONObject sent(String action) {
        return sentAll(action).stream().findFirst().orElse(null);
    }

    @Test
    public void constructionRegistersOnceAndFillsTheDeviceInfo() {
        // A second controller on the same config still leaves one network callback registered.
        new TrackerController(controller.config);
        assertTrue(taskManager.listeners.contains(controller));
        assertEquals(1, shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().size());

        PreferencesImpl preferences = (PreferencesImpl) controller.preferences;
        assertEquals("17", preferences.deviceInfo.version);
        assertEquals("secret", preferences.deviceInfo.secretKey);
        assertEquals("write", preferences.deviceInfo.writeKey);
        assertEquals("mode", preferences.deviceInfo.mode);
        assertEquals("extra", preferences.deviceInfo.extraAppKey);
        assertEquals(app.getPackageName(), preferences.deviceInfo.collectedData.getStore("app", true).getString("package", null));
    }

    @Test
    public void startsNothingUntilTheDataStoreIsActiveAndInitCompleted() throws Exception {
        // The first call runs before any Activity is set up; even after setup neither task starts,
        // since no init has completed.
        controller.tryStartTask(false);
        Robolectric.buildActivity(Activity.class).setup();
        controller.tryStartTask(false);
        assertTrue(controller.startupTask.isPending());
        assertTrue(controller.flushTask.isPending());
    }

    @Test
    public void startsAPendingInitFirstThenThePayloadTaskAndCancelsItOnFlush() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        storeInitResponse(new JSONObject());
        // Holding the permit blocks network work, so a task that starts stays running.
        taskManager.network.acquire();

        // With a stored response, this call starts the startup task.
        controller.tryStartTask(false);
        assertTrue("the stored response counts as completed", controller.startupTask.isRunning());
        controller.tryStartTask(false);
        assertTrue("a running init makes the payload task wait", controller.flushTask.isPending());

        // Letting the startup task finish, then re-holding the permit, keeps the payload task
        // running once started.
        taskManager.network.release();
        await(() -> !controller.startupTask.isRunning());
        taskManager.network.acquire();
        controller.tryStartTask(false);
        assertTrue(controller.flushTask.isRunning());
        // Passing true cancels the running payload task and leaves it neither running nor pending.
        controller.tryStartTask(true);
        assertFalse(controller.flushTask.isRunning());
        assertFalse(controller.flushTask.isPending());
    }

    @Test
    public void startInitRefreshesAndPersistsTheRotationForTheUtcDay() throws Exception {
        controller.startInit();
        InitStore stored = new DataStoreImpl(app, taskManager, 0L).getInitStore();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        // The rotation id is the ISO week-based year times 100 plus the week, so week 7 of year Y
        // is stored as Y*100+7.
        assertEquals("a rotation a UTC week", today.get(IsoFields.WEEK_BASED_YEAR) * 100 + today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR), stored.rotationId);
        assertEquals(TypeResolver.Init.rotationId, stored.rotationId);
        await(() -> sent("init") != null);
    }

    @Test
    public void startInitResetsANewRotationAndWrapsThePastEndIndex() throws Exception {
        InitStore store = controller.dataStore.getInitStore();
        // Rotation 7 with two entries, so valid indexes are 0 and 1.
        TypeResolver.Init.rotationSchedule = day -> new RotationImpl(7, new Uri[] {Uri.EMPTY, Uri.EMPTY});
        // The first startInit leaves a running init, which the second call runs into.
        taskManager.network.acquire();
        store.setRotationId(7);
        store.setRotationIndex(1);
        store.setRotationFlag(true);
        controller.startInit();
        assertEquals("the same rotation keeps its place", 1, store.rotationIndex);
        assertTrue(store.rotationFlag);

        store.setRotationIndex(2);
        controller.startInit();
        assertEquals("a running init skips the refresh", 2, store.rotationIndex);
        taskManager.network.release();
        await(() -> !controller.startupTask.isRunning());

        // With the init finished, index 2 is one past the two entries and wraps to 0; the flag
        // stays set.
        store.setRotationIndex(2);
        store.setRotationFlag(true);
        controller.startInit();
        assertEquals("an index past the end wraps", 0, store.rotationIndex);
        assertTrue(store.rotationFlag);

        // A different rotation id resets the index to 0 and clears the flag.
        TypeResolver.Init.rotationSchedule = day -> new RotationImpl(8, new Uri[] {Uri.EMPTY});
        store.setRotationIndex(1);
        controller.startInit();
        assertEquals(8, store.rotationId);
        assertEquals(0, store.rotationIndex);
        assertFalse(store.rotationFlag);

        // A schedule with no rotation stores id 0 and clears the flag.
        TypeResolver.Init.rotationSchedule = day -> null;
        store.setRotationFlag(true);
        controller.startInit();
        assertEquals(0, store.rotationId);
        assertFalse(store.rotationFlag);
    }

    @Test
    public void trackQueuesEventTasksAndRunsThemInOrder() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        Store data = JsonStore.empty();
        data.putInt("price", 3);
        controller.track(new Event("purchase", data));
        controller.track(new Event("refund", JsonStore.empty()));
        // Both events arrive, and the order of the received list matches the order of track calls.
        await(() -> sentAll("event").size() == 2);
        JSONObject event = sent("event").getJSONObject("data");
        assertEquals("purchase", event.getString("event_name"));
        assertEquals(3, event.getInt("price"));
        assertEquals("refund", sentAll("event").get(1).getJSONObject("data").getString("event_name"));
    }

    @Test
    public void flushQueuesInstallTasksAndRunsThemInOrder() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // Each flush queues an InstallTask; true and false come through as app_limit_ad_tracking
        // in that order.
        controller.flush(true);
        controller.flush(false);
        assertTrue(controller.retryQueue.peek() instanceof InstallTask);
        await(() -> sentAll("install").size() == 2);
        assertTrue(sent("install").getJSONObject("data").getBoolean("app_limit_ad_tracking"));
        assertFalse(sentAll("install").get(1).getJSONObject("data").getBoolean("app_limit_ad_tracking"));
    }

    @Test
    public void theInitResponsesRulesKeepPayloadsFromTheBackend() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // Sessions are off, the event name "secret" is denied and the send_date datapoint is
        // stripped.
        storeInitResponse(new JSONObject()
            .put("sessions", new JSONObject().put("enabled", false))
            .put("privacy", new JSONObject().put("deny_event_names", new JSONArray().put("secret")).put("deny_datapoints", new JSONArray().put("send_date"))));
        // Applying the response first means the session task and the events already see the rules.
        controller.updateSessionData();
        controller.sessionTask.start();
        controller.track(new Event("secret", JsonStore.empty()));
        controller.track(new Event("open", JsonStore.empty()));
        await(() -> sent("event") != null && controller.sessionTask.isCompleted());

        assertTrue("no session payload", sentAll("session_begin").isEmpty());
        assertEquals(1, sentAll("event").size());
        JSONObject open = sent("event");
        assertEquals("open", open.getJSONObject("data").getString("event_name"));
        // The denied datapoint is missing from the body while app key and device id remain.
        assertFalse(open.has("send_date"));
        assertEquals("app-key", open.getString("app_key"));
        assertEquals(controller.dataStore.getInstallStore().getDeviceId(), open.getString("device_id"));
    }

    @Test
    public void storesTheDeviceAndAppLimitAdTrackingFlags() throws Exception {
        PropertyStoreImpl properties = (PropertyStoreImpl) controller.propertyStore;
        // The device setting is read asynchronously, so the _dlat flag is awaited.
        Settings.Secure.putInt(app.getContentResolver(), "limit_ad_tracking", 1);
        controller.updateAdTracking();
        await(() -> Boolean.TRUE.equals(properties.flags.get("_dlat")));

        controller.dataStore.getProfileStore().setAppLimitAdTracking(true);
        // persistAlat copies the profile store flag into _alat at once, with no wait.
        controller.persistAlat();
        assertEquals(true, properties.flags.get("_alat"));
    }

    @Test
    public void updateSessionDataAppliesTheInitResponse() throws Exception {
        storeInitResponse(new JSONObject()
            .put("identifiers", new JSONObject().put("identifier", "pmdi-1"))
            .put("sessions", new JSONObject().put("enabled", false))
            .put("internal_logging", new JSONObject().put("enabled", false))
            .put("privacy", new JSONObject().put("deny_event_names", new JSONArray().put("secret"))
                .put("profiles", new JSONArray()
                    .put(new JSONObject().put("name", "_alat").put("deny_datapoints", new JSONArray().put("adid")).put("deny_payloads", new JSONArray().put("event")))
                    .put(new JSONObject().put("name", "_dlat").put("deny_datapoints", new JSONArray().put("ip"))))));
        controller.propertyStore.setFlag("_alat", true);
        // Resets URLs to defaults, so the event URL asserted below can only come from the
        // response's networking section.
        TypeResolver.setUrls(new DefaultUrlSet());
        controller.updateSessionData();

        PreferencesImpl preferences = (PreferencesImpl) controller.preferences;
        assertEquals("app-key", preferences.deviceInfo.appKey);
        assertEquals(controller.dataStore.getInstallStore().getDeviceId(), preferences.deviceInfo.deviceId);
        assertEquals("pmdi-1", preferences.deviceInfo.identifier);
        assertEquals(backend.url("/track/event"), TypeResolver.Event.getUrl().toString());
        assertFalse(preferences.isPayloadTypeEnabled(TypeResolver.SessionEnd));
        assertFalse(preferences.isPayloadTypeEnabled(TypeResolver.InternalLogging));
        // _alat is on, so its profile's deny_payloads removes events while installs stay enabled.
        assertFalse("the _alat rule withholds events", preferences.isPayloadTypeEnabled(TypeResolver.Event));
        assertTrue(preferences.isPayloadTypeEnabled(TypeResolver.Install));
        // _alat's "adid" is missing because that flag is on; _dlat is off, so "ip" is kept.
        assertEquals("only the keys of rules whose flag is off", List.of("ip"), preferences.allowedKeys);
        assertEquals("secret", preferences.restrictedList.get(0));
        assertTrue(preferences.initReady);
    }

    @Test
    public void updateSessionDataPrefersStoredAndCustomIdsAndDropsABlankIdentifier() throws Exception {
        // An identifier of only spaces ends up null.
        storeInitResponse(new JSONObject().put("identifiers", new JSONObject().put("identifier", "  ")));
        // A stored app key wins over the configured one, and the custom device id preference wins
        // over the generated id.
        controller.dataStore.getInstallStore().setStoredAppKey("stored-key");
        controller.dataStore.getInstallStore().prefs.putString("install.custom_device_id", "custom-id");
        controller.updateSessionData();

        PreferencesImpl preferences = (PreferencesImpl) controller.preferences;
        assertEquals("stored-key", preferences.deviceInfo.appKey);
        assertEquals("custom-id", preferences.deviceInfo.deviceId);
        assertNull(preferences.deviceInfo.identifier);
    }

    @Test
    public void syncStateMergesCustomValuesTheAppLimitAdTrackingSettingAndIdentityLinks() throws Exception {
        // Stored side holds b=2 and link x=1; settings hold a=1, links x=1 and y=2, and ad
        // tracking on.
        controller.dataStore.getProfileStore().setCustomValues(JsonStore.fromString("{\"b\":\"2\"}"));
        controller.dataStore.getProfileStore().putIdentityLink("x", "1");
        settings.customValues().setValue(JsonStore.fromString("{\"a\":\"1\"}"));
        settings.identityLinks().setValue(JsonStore.fromString("{\"x\":\"1\",\"y\":\"2\"}"));
        settings.setAppLimitAdTracking(true);
        controller.syncState();

        assertEquals("1", controller.dataStore.getProfileStore().getCustomValues().getString("a", null));
        assertEquals("2", settings.customValues().getValue().getString("b", null));
        // The settings flag comes through as a queued InstallTask with ad tracking on.
        assertTrue(((InstallTask) controller.retryQueue.peek()).appLimitAdTracking);
        // x matches on both sides, so only y needs a queued identity link task.
        assertEquals("a task for the differing link only", 1, controller.deferredQueue.size());
        assertEquals("2", settings.identityLinks().getValue().getString("y", null));
        // Repeating the sync must not add listeners again, so each list keeps one.
        controller.syncState();
        assertEquals(1, settings.customValues().listeners.size());
        assertEquals(1, settings.appLimitAdTrackingListeners.size());

        // Fresh settings leave ad tracking unset, so a new controller fills it from the stored
        // true.
        TrackerSettingsImpl unset = new TrackerSettingsImpl();
        controller.dataStore.getProfileStore().setAppLimitAdTracking(true);
        new TrackerController(new TrackerConfig(1L, 0L, app, "app-key", null, null, taskManager, "w", "u", "s", false, "m", unset, null)).syncState();
        assertTrue("an unset setting takes the stored value", unset.getAppLimitAdTracking());
    }

    @Test
    public void anUncaughtExceptionSendsACrashReportWithTheLogs() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // A throw on a worker thread reaches the controller's uncaught exception handling, which
        // posts an internal_logging report.
        taskManager.execute(ThreadType.Worker, () -> {
            throw new IllegalStateException("boom");
        });
        await(() -> sent("internal_logging") != null);
        JSONObject report = sent("internal_logging");
        assertEquals("app-key", report.getString("key"));
        assertEquals("write", report.getString("write_key"));
        assertTrue(report.getString("error").contains("boom"));
        // The report carries at least one collected log line.
        assertTrue(report.getJSONArray("logs").length() > 0);
    }

    @Test
    public void networkBackStartsAPendingInitAndNetworkLostCancelsTheRunningPayloadTask() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // The single callback the controller registered on construction.
        ConnectivityManager.NetworkCallback callback = shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().iterator().next();
        callback.onAvailable(null);
        // Network coming back starts init, which completes after sending.
        await(() -> sent("init") != null && !controller.startupTask.isRunning());
        assertTrue(controller.startupTask.isCompleted());

        // Holding the permit keeps the payload task running until network loss cancels it.
        taskManager.network.acquire();
        controller.tryStartTask(false);
        callback.onLost(null);
        await(() -> !controller.flushTask.isRunning());
        assertFalse(controller.flushTask.isPending());
    }
}
