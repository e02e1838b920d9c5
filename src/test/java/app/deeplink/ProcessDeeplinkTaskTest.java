/*
 * Runs ProcessDeeplinkTask against a local TrackerBackend stub, with a fresh ProfileTracker and
 * TrackerController for each test. A test first seeds the stored init response through respond(),
 * then calls start() with a path and a timeout, and waits for the result callback. The callback
 * records each DeeplinkResult and whether it ran on the main looper, so tests can check that the
 * answer arrives exactly once and on the main thread. Timeouts are driven with
 * ShadowSystemClock.advanceBy. Setting backend.smartlinkHold to a latch keeps the stub's smartlink
 * answer back, so the timeout can win the race; counting the latch down releases the answer.
 */
package app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tracker.TrackerControllerTest.await;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import app.installreferrer.InstallReferrerJob;
import app.payload.TrackerPayload;
import app.payload.TypeResolver;
import app.store.JsonStore;
import app.task.TaskManager;
import app.tracker.ProfileTracker;
import attribution.InstallAttributionResponse;
import config.SettingsLoader;
import queue.StorageQueueImpl;
import result.DeeplinkResult;
import tasks.Task;
import stubserver.TrackerBackend;
import tracker.TrackerConfig;
import tracker.TrackerController;
import tracker.TrackerControllerTest;
import tracker.TrackerListener;
import tracker.TrackerSettingsImpl;

@RunWith(RobolectricTestRunner.class)
public class ProcessDeeplinkTaskTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TaskManager taskManager = new TaskManager();
    /**
     * The callback appends to these lists while the test thread reads them, so copy-on-write lists
     * keep iteration and size() consistent without extra locking.
     */
    private final List<DeeplinkResult> results = new CopyOnWriteArrayList<>();
    private final List<Boolean> onMainThread = new CopyOnWriteArrayList<>();
    private TrackerBackend backend;
    private ProfileTracker profile;
    private TrackerController controller;

    @Before
    public void setUp() throws Exception {
        backend = TrackerBackend.start();
        // Routes the tracker's requests to this stub. aFailedOrLateAnswerCompletesEmptyOnce swaps
        // this for a DefaultUrlSet and then restores it.
        TrackerControllerTest.urls(backend);
        profile = new ProfileTracker(app, taskManager, System.currentTimeMillis());
        // The profile is loaded before any task reads its sources, which are its attribution,
        // install, session and click queue.
        profile.load();
        controller = new TrackerController(new TrackerConfig(1L, 0L, app, "app-key", null, null, taskManager, "w", "u", "s", false, "m", new TrackerSettingsImpl(), null));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Replaces the init response kept by the attribution source. The task reads sdk_disabled and
     * the deeplinks timeout bounds from here.
     */
    private void respond(String initResponse) {
        profile.getAttributionSource().setResponse(JsonStore.fromString(initResponse));
    }

    private ProcessDeeplinkTask start(String path, long timeoutMillis) {
        // The controller is passed both as the host and as the listener. The callback stores the
        // result together with a main-looper flag, which the main-thread assertion later reads.
        ProcessDeeplinkTask task = new ProcessDeeplinkTask(controller, profile, controller.config, controller.preferences, controller, path, timeoutMillis, result -> {
            results.add(result);
            onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
        });
        task.start();
        return task;
    }

    /** Gives late work time to arrive, then runs the main looper. */
    private void settle() throws InterruptedException {
        // The real sleep gives background work that might post a second callback time to do so.
        // The always-true await then just drains the main looper, so a duplicate result would show
        // up in the lists.
        Thread.sleep(200);
        await(() -> true);
    }

    private DeeplinkResult result() throws InterruptedException {
        await(() -> !results.isEmpty());
        // Always returns the first result, so a late duplicate can't change what is asserted;
        // tests that care about duplicates check results.size() separately.
        return results.get(0);
    }

    @Test
    public void aDisabledSdkReturnsTheInputPath() throws Exception {
        // With sdk_disabled the task must echo the input path, return an empty deeplink and never
        // query the smartlink endpoint.
        respond("{\"general\":{\"sdk_disabled\":true}}");
        start("app://shop", 5000);
        assertEquals("app://shop", result().getPath());
        assertEquals(0, result().getDeeplink().length());
        assertTrue(backend.smartlinks.isEmpty());
    }

    @Test
    public void aDisabledPayloadKindCompletesWithoutSending() throws Exception {
        // Disabling the Smartlink payload type also completes the task with an empty deeplink and
        // no request.
        controller.preferences.setDisabledPayloadTypes(List.of(TypeResolver.Smartlink));
        start("app://shop", 5000);
        assertEquals(0, result().getDeeplink().length());
        assertTrue(backend.smartlinks.isEmpty());
    }

    @Test
    public void aStandardPathQueriesTheSmartlinkAndQueuesTheClickOnce() throws Exception {
        start("app://shop/42", 5000);
        // The stub answers with the queried path as the destination, so the destination and the
        // recorded query should both equal the input.
        assertEquals("app://shop/42", result().getDeeplink().getString("destination", null));
        assertEquals("app://shop/42", backend.smartlinks.get(0));

        // The store is cast to StorageQueueImpl to read its backing preferences directly. A length
        // of 1 shows that the click was queued exactly once, and item_0 holds that click.
        StorageQueueImpl clicks = (StorageQueueImpl) profile.getClicksQueue().store;
        assertEquals(1, clicks.length());
        String url = ((TrackerPayload) TrackerPayload.fromJson(JsonStore.fromString(clicks.preferences.getString("item_0", null)))).getUri().toString();
        // The click URL is expected to start with /click/smartlink, carry the session's device key
        // and then a type parameter.
        assertTrue(url, url.startsWith(backend.url("/click/smartlink?device=" + profile.getSessionSource().getDeviceKey() + "&type=")));

        // After settling, exactly one callback, delivered on the main looper, must be recorded.
        settle();
        assertEquals(List.of(true), onMainThread);
    }

    @Test
    public void aFailedOrLateAnswerCompletesEmptyOnce() throws Exception {
        // With the URL set replaced, the query is not answered by the stub, and the task is
        // expected to finish with an empty deeplink.
        TypeResolver.setUrls(new tracker.config.DefaultUrlSet());
        start("app://shop", 5000);
        assertEquals(0, result().getDeeplink().length());

        results.clear();
        TrackerControllerTest.urls(backend);
        // Holding the stub's answer lets the 300 ms timeout fire first: advancing the clock by 300
        // ms produces an empty result. The held answer is then released, and after settling the
        // result count must still be 1, so a late answer is dropped rather than delivered a second
        // time.
        backend.smartlinkHold = new CountDownLatch(1);
        start("app://late", 300);
        await(() -> !backend.smartlinks.isEmpty());
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        assertEquals(0, result().getDeeplink().length());
        backend.smartlinkHold.countDown();
        settle();
        assertEquals(1, results.size());
    }

    @Test
    public void theTimeoutIsClampedToTheConfiguredRange() throws Exception {
        // The bounds are read as seconds. A requested 100 ms is raised to 1000 ms: nothing arrives
        // at 999 ms and the result arrives at 1000 ms. A requested 60000 ms is cut to 2000 ms.
        respond("{\"deeplinks\":{\"timeout_minimum\":1,\"timeout_maximum\":2}}");
        backend.smartlinkHold = new CountDownLatch(1);
        start("app://a", 100);
        await(() -> backend.smartlinks.size() == 1);
        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        settle();
        assertTrue("not before the minimum", results.isEmpty());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        result();
        // Releases the held answer so the stub's request can finish before the latch is replaced
        // for the second run.
        backend.smartlinkHold.countDown();

        results.clear();
        backend.smartlinkHold = new CountDownLatch(1);
        start("app://b", 60_000);
        await(() -> backend.smartlinks.size() == 2);
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        // A timed-out result still carries the input path.
        assertEquals("app://b", result().getPath());
        backend.smartlinkHold.countDown();
    }

    @Test
    public void aDeferredDeeplinkOnFirstLaunchWaitsForInstallAttribution() throws Exception {
        // An empty path on first launch asks for install attribution and returns its deferred
        // deeplink; afterwards the install source must be marked as retrieved.
        start("", 10_000);
        assertEquals("deferred", result().getDeeplink().getString("destination", null));
        assertTrue(profile.getInstallSource().installAttribution.isRetrieved());

        results.clear();
        profile.getInstallSource().setInstallAttribution(new InstallAttributionResponse());
        start("", 10_000);
        assertEquals("a profile without it is answered from the controller's at once", "deferred", result().getDeeplink().getString("destination", null));
    }

    @Test
    public void oneSettingsLoaderServesTheReferrerJobTheControllerAndTheTask() throws Exception {
        // One SettingsLoader is shared by the controller, the install referrer job and the task.
        // Once the task has answered, the loader's latch must be at zero.
        SettingsLoader loader = new SettingsLoader(app.getSharedPreferences("test.settings", Context.MODE_PRIVATE));
        controller = new TrackerController(new TrackerConfig(1L, 0L, app, "app-key", "override", null, taskManager, "w", "u", "s", true, "m", loader, null));
        controller.syncState();
        new InstallReferrerJob(controller, profile, controller.config).shouldRun();
        start("app://shop", 5000);
        result();
        assertEquals("the init gate is opened", 0, loader.latch.getCount());
    }

    @Test
    public void aTimeoutWhileAskingForAttributionFinishesTheTask() throws Exception {
        // This listener stands in for the attribution request. It advances the clock by the task's
        // 300 ms timeout and then blocks until the timeout has cleared timeoutTask, so the timeout
        // always fires while attribution is still outstanding.
        TrackerListener slowAttribution = new TrackerListener() {
            @Override
            public void track(ProcessDeeplinkTask task) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(300));
                // wait() needs the task's monitor and releases it for each 10 ms wait, so code
                // synchronized on the task can run and clear timeoutTask.
                synchronized (task) {
                    while (task.timeoutTask != null) {
                        try {
                            task.wait(10);
                        } catch (InterruptedException e) {
                            // An interrupt turns into a test failure rather than a silent exit
                            // from the loop.
                            throw new AssertionError(e);
                        }
                    }
                }
            }

            @Override
            public void onTaskCompleted(Task task) {
            }
        };
        // Here the callback is results::add, so no main-looper flag is recorded.
        ProcessDeeplinkTask task = new ProcessDeeplinkTask(controller, profile, controller.config, controller.preferences,
            slowAttribution, "", 300, results::add);
        task.start();
        assertEquals(0, result().getDeeplink().length());
        // Besides answering empty, the task must reach its finished state once the timeout has cut
        // the attribution wait short.
        await(task::isFinished);
    }

    @Test
    public void aReinstallGetsNoDeferredDeeplink() throws Exception {
        // This attribution carries a deferred deeplink but is built with false as its last
        // argument; the task must still return an empty deeplink and an empty path.
        profile.getInstallSource().setInstallAttribution(new InstallAttributionResponse(JsonStore.fromString(new JSONObject()
            .put("deferred_deeplink", new JSONObject().put("destination", "deferred")).toString()), 1L, "device", false));
        start("", 10_000);
        assertEquals(0, result().getDeeplink().length());
        assertEquals("", result().getPath());
    }
}
