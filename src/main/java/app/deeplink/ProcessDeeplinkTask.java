/*
 * Resolves one deeplink on an IO job and reports a single result to a listener on the UI thread.
 * An empty path means a deferred deeplink, taken from install attribution on first launch; if
 * attribution is not yet retrieved the job asks for it, suspends, and is re-run when
 * onInstallAttribution wakes it. A non-empty path is sent to the deeplink endpoint, and the click
 * URL in the reply is queued; in debug mode with an override an instant-app record is also
 * persisted and the init gate is released. A timeout armed on the first run races these paths, and
 * complete() lets only the first finisher notify the listener.
 */
package app.deeplink;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.Objects;

import attribution.InstallAttributionListener;
import installresult.InstallAttributionResult;
import threading.ScheduledTask;
import threading.ThreadType;
import attribution.InstallAttribution;
import log.LogMessage;
import log.LogSink;
import log.TaggedLogger;
import logging.LogFactory;
import network.NetworkResponse;
import app.payload.Payload;
import app.payload.TrackerPayload;
import app.payload.TypeResolver;
import app.tracker.InstallSource;
import app.tracker.TrackerModule;
import result.DeeplinkOutcome;
import result.DeeplinkResult;
import result.DeeplinkResultListener;
import prefs.DeviceInfoImpl;
import prefs.Preferences;
import app.store.JsonStore;
import app.store.Store;
import task.Job;
import app.task.JobHost;
import app.task.TaskManager;
import app.task.TaskRunnable;
import error.TaskException;
import startable.Startable;
import startable.StartableRunner;
import tracker.InitGate;
import tracker.TrackerConfig;
import tracker.TrackerListener;
import util.JsonValues;
import util.TimeUtils;

/**
 * Processes a standard or deferred deeplink.
 *
 */
@AnyThread
public final class ProcessDeeplinkTask
        extends Job
        implements InstallAttributionListener
{
    @NonNull public static final LogMessage logger;

    /**
     * Supplies the remote response settings, the session and install state and the clicks queue
     * read throughout run().
     */
    @NonNull public final TrackerModule profile;
    @NonNull public final TrackerConfig config;
    @NonNull public final Preferences preferences;
    @NonNull public final TrackerListener attributionRequester;
    @NonNull public final String path;
    /**
     * Requested timeout, which run() clamps to the remote minimum and maximum before arming the
     * timer.
     */
    public final long timeoutMillis;
    @NonNull public final DeeplinkResultListener resultListener;
    /**
     * Captured once at construction, so the instant-app install time reflects when the job was
     * created, not when run() got there.
     */
    public final long createdAt = System.currentTimeMillis();

    /**
     * Null until the first run() arms it; complete() cancels it and sets it back to null.
     */
    @Nullable public ScheduledTask timeoutTask = null;
    /**
     * Set by the timeout callback; onInstallAttribution, complete() and the network reply check it
     * so work that arrives after a timeout is dropped.
     */
    public transient boolean completed = false;

    static {
        final LogSink sink = LogFactory.getSink();
        Objects.requireNonNull(sink);
        logger = new TaggedLogger(sink, "Tracker", "JobProcessDeeplink");
    }

    public ProcessDeeplinkTask(
        @NonNull final JobHost host,
        @NonNull final TrackerModule profile,
        @NonNull final TrackerConfig config,
        @NonNull final Preferences preferences,
        @NonNull final TrackerListener attributionRequester,
        @NonNull final String path,
        final long timeoutMillis,
        @NonNull final DeeplinkResultListener resultListener)
    {
        // The job runs on the IO thread type of the shared task manager, the same one later used
        // for the timer and the UI post.
        super("JobProcessDeeplink", config.taskManager, ThreadType.IO, host);

        this.profile = profile;
        this.config = config;
        this.preferences = preferences;
        this.attributionRequester = attributionRequester;
        this.path = path;
        this.timeoutMillis = timeoutMillis;
        this.resultListener = resultListener;
    }

    @Override
    public final void onInstallAttribution(@NonNull final InstallAttributionResult result) {
        // The attribution callback can arrive after a timeout or completion. The task is woken
        // only while it is still pending, which re-runs run().
        if (!isFinished() && !completed) {
            final TaggedLogger taggedLogger = (TaggedLogger) logger;
            taggedLogger.sink.log(Log.DEBUG, taggedLogger.sdkName, taggedLogger.className, "Retrieved install attribution, waking to process deferred deeplink");
            wake();
        } else {
            final TaggedLogger taggedLogger = (TaggedLogger) logger;
            taggedLogger.sink.log(Log.DEBUG, taggedLogger.sdkName, taggedLogger.className, "Already completed, ignoring install attribution response.");
        }
    }

    @WorkerThread
    @Override
    public final void run() throws TaskException {
        // When the remote response disables the SDK, the caller gets its own path back with an
        // empty deeplink object and nothing is sent.
        if (profile.getAttributionSource().getResponse().getGeneral().isDisabled()) {
            // SDK is disabled, complete
            final TaggedLogger taggedLogger = (TaggedLogger) logger;
            taggedLogger.sink.log(Log.VERBOSE, taggedLogger.sdkName, taggedLogger.className, "SDK disabled, returning input value.");
            complete(new DeeplinkOutcome(JsonStore.empty(), path));
            return;
        }

        if (preferences.isPayloadTypeEnabled(TypeResolver.Smartlink)) {
            // After a suspend and wake, run() runs again. This check keeps the timeout
            // scheduled once per run instead of once per wake.
            if (timeoutTask == null) {
                // Schedule a timeout
                final long minTimeout = profile.getAttributionSource().getResponse().getDeeplinks().getMinTimeout();
                final long maxTimeout = profile.getAttributionSource().getResponse().getDeeplinks().getMaxTimeout();
                // Clamps the request between the remote bounds: with min 3000, max 10000 and a
                // request of 500, max(3000, 500) gives 3000; a request of 20000 gives min(10000,
                // 20000) = 10000.
                final long timeout = Math.min(maxTimeout, Math.max(minTimeout, timeoutMillis));

                LogFactory.log(logger, "Processing a " + (path.isEmpty() ? "deferred" : "standard") + " deeplink with a timeout of " + TimeUtils.toSeconds(timeout) + " seconds");

                final Startable onTimeout = () -> {
                    final TaggedLogger taggedLogger = (TaggedLogger) logger;
                    taggedLogger.sink.log(Log.DEBUG, taggedLogger.sdkName, taggedLogger.className, "Deeplink process timed out, completing.");
                    complete(new DeeplinkOutcome(JsonStore.empty(), path));
                    completed = true;
                };
                // The timer runs the callback on an IO thread, so it can fire while run() is still
                // blocked on the network.
                this.timeoutTask = config.taskManager.schedule(
                    ThreadType.IO,
                    new StartableRunner<>(onTimeout)
                );
                this.timeoutTask.start(timeout);
            }

            // An empty path marks a deferred deeplink, which is never sent to the endpoint.
            if (path.isEmpty()) {
                final boolean isDeferredEnabled = profile.getAttributionSource().getResponse().getDeeplinks().isDeferredEnabled();
                // Get deferred value
                if (profile.getSessionSource().isFirstLaunch() && isDeferredEnabled) {
                    // First launch
                    final InstallSource installSource = profile.getInstallSource();
                    final InstallAttribution installAttribution;
                    // The attribution is read under the install source's lock, which guards that
                    // object.
                    synchronized (installSource) {
                        installAttribution = installSource.installAttribution;
                    }
                    if (!installAttribution.isRetrieved()) {
                        // Install attribution has not been retrieved yet
                        final TaggedLogger taggedLogger = (TaggedLogger) logger;
                        taggedLogger.sink.log(Log.VERBOSE, taggedLogger.sdkName, taggedLogger.className, "First launch, requesting install attribution");
                        // Registers this job as the listener before suspending; the later wake
                        // re-enters run() from the top, where the non-null timer stops a second
                        // timeout from being armed.
                        attributionRequester.track(this);
                        suspend(); // Wait for install attribution response
                        return;
                    }

                    // First install
                    if (installAttribution.isFirstInstall()) {
                        final TaggedLogger taggedLogger = (TaggedLogger) logger;
                        taggedLogger.sink.log(Log.VERBOSE, taggedLogger.sdkName, taggedLogger.className, "First launch, using install attribution");
                        final Store deeplinkJson = installAttribution.getJson()
                            .getStore("deferred_deeplink", true);
                        complete(new DeeplinkOutcome(deeplinkJson, ""));
                        return;
                    }

                    // Reinstall
                    final TaggedLogger taggedLogger = (TaggedLogger) logger;
                    taggedLogger.sink.log(Log.VERBOSE, taggedLogger.sdkName, taggedLogger.className, "First launch, reinstall, not using install attribution");
                    // A reinstall still completes, with a default outcome, so the listener is
                    // notified even without a deeplink.
                    complete(new DeeplinkOutcome());
                    return;
                }

                // Not first launch
                complete(new DeeplinkOutcome());
                return;
            }

            // This block only runs in debug mode with an override, and it persists data but does
            // not return, so the standard query below still follows.
            if (config.hasOverride() && config.debugMode) {
                // The app id is the session app id combined with the effective key, or "" as the
                // default; the time is in seconds, for example createdAt 12345678 ms gives 12345.
                final InstantAppDeeplink instantAppDeeplink = new InstantAppDeeplink(
                    JsonValues.valueOrDefault(
                        JsonValues.combine(
                            profile.getSessionSource().getAppId(),
                            config.getEffectiveKey()
                        ),
                        ""
                    ),
                    path,
                    createdAt / 1000
                );
                final InstallSource installSource = profile.getInstallSource();
                installSource.instantAppDeeplink = instantAppDeeplink;
                // The same record is kept in three places: the in-memory install source, its prefs
                // under "install.instant_app_deeplink", and the device info snapshot under that
                // object's lock.
                installSource.prefs.putJsonElement("install.instant_app_deeplink", instantAppDeeplink.toJson());

                final DeviceInfoImpl snapshot = preferences.getDeviceInfo();
                synchronized (snapshot) {
                    snapshot.instantAppDeeplink = instantAppDeeplink;
                }

                // Release whatever waits on the init gate
                final InitGate initGate = (InitGate) config.settings;
                synchronized (initGate) {
                    // Counting down the latch held by the settings object releases threads waiting
                    // on it; it is done under the gate's own lock.
                    initGate.latch.countDown();
                }

                final TaggedLogger taggedLogger = (TaggedLogger) logger;
                taggedLogger.sink.log(Log.DEBUG, taggedLogger.sdkName, taggedLogger.className, "Persisted instant app deeplink.");
            }

            // The tracker has a deeplink path
            final TaggedLogger taggedLogger = (TaggedLogger) logger;
            taggedLogger.sink.log(Log.VERBOSE, taggedLogger.sdkName, taggedLogger.className, "Has path, querying deeplinks API");

            // A GET request on the deeplink endpoint URL with the path appended as the "path"
            // query parameter.
            final Payload payload = TrackerPayload.forGet(
                TypeResolver.Smartlink,
                profile.getSessionSource().getInstanceId(),
                System.currentTimeMillis(),
                TypeResolver.Smartlink.getUrl().buildUpon()
                    .appendQueryParameter("path", path)
                    .build()
            );
            // The retry waterfall from the remote response sets how retries are timed for this
            // send.
            final NetworkResponse response = payload.send(
                config.context,
                attempt,
                profile.getAttributionSource().getResponse().getNetworking().getRetryWaterfall()
            );
            releaseNetwork();

            // A late reply after the timeout has fired is ignored and falls through to the failure
            // branch, where complete() only logs its rejection.
            if (response.success && !completed) {
                final Store jsonStore = response.json;
                // A missing object or key gives "", which openClickUrl treats as nothing to queue.
                final String instantAppUrl = jsonStore
                    .getStore("instant_app_app_link", true)
                    .getString("click_url", "");
                final String appLinkUrl = jsonStore
                    .getStore("app_link", true)
                    .getString("click_url", "");

                // The instant-app URL wins only in debug mode with an override and only when
                // non-empty; otherwise the app link URL is used, even if it is empty.
                if (config.hasOverride() && config.debugMode && !TextUtils.isEmpty(instantAppUrl)) {
                    openClickUrl(instantAppUrl);
                } else {
                    openClickUrl(appLinkUrl);
                }

                complete(new DeeplinkOutcome(jsonStore.getStore("deeplink", true), path));
                return;
            } else {
                taggedLogger.sink.log(Log.DEBUG, taggedLogger.sdkName, taggedLogger.className, "process deeplink network request failed or timed out, not retrying");
                // A failed request is not retried by this job; the listener gets an empty deeplink
                // object with the original path.
                complete(new DeeplinkOutcome(JsonStore.empty(), path));
            }

            return;
        } else {
            final TaggedLogger taggedLogger = (TaggedLogger) logger;
            taggedLogger.sink.log(Log.VERBOSE, taggedLogger.sdkName, taggedLogger.className, "Payload disabled, marking complete without sending.");
            // When the payload type is turned off in preferences, no timer is armed and the
            // caller's path is returned at once.
            complete(new DeeplinkOutcome(JsonStore.empty(), path));
            return;
        }
    }

    /**
     * The pending timeout is always cancelled first, even when the task is already done. A
     * finished or timed-out task returns without notifying the listener; otherwise the task
     * finishes here, under the same lock as that check.
     */
    public final void complete(@NonNull final DeeplinkResult result) {
        // The timer is cancelled before the finished check, so a duplicate call still clears any
        // timer left pending.
        synchronized (this) {
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            if (isFinished() || completed) {
                final TaggedLogger taggedLogger = (TaggedLogger) logger;
                taggedLogger.sink.log(Log.DEBUG, taggedLogger.sdkName, taggedLogger.className, "Already completed, rejecting.");
                return;
            }

            final TaggedLogger taggedLogger = (TaggedLogger) logger;
            taggedLogger.sink.log(Log.DEBUG, taggedLogger.sdkName, taggedLogger.className, "Process deeplink completed, notifying listener.");

            // We're done, suspended or not: a run still under way then ends without suspending
            finish();
        }

        // Notify the listener on the main thread
        final Runnable notifyListener = () -> resultListener.onResult(result);
        final TaskManager taskManager = config.taskManager;
        // The listener is posted to the UI thread's handler after the lock is released, so
        // listener code never runs while this job's monitor is held.
        taskManager.uiThread.handler.post(new TaskRunnable(taskManager, notifyListener));
    }

    public final void openClickUrl(@NonNull final String clickUrl) {
        // The response gives "" when no click URL exists, so nothing is queued for it.
        if (clickUrl.isEmpty()) {
            final TaggedLogger taggedLogger = (TaggedLogger) logger;
            taggedLogger.sink.log(Log.VERBOSE, taggedLogger.sdkName, taggedLogger.className, "no click url, skipping");
            return;
        }
        final TaggedLogger taggedLogger = (TaggedLogger) logger;
        taggedLogger.sink.log(Log.VERBOSE, taggedLogger.sdkName, taggedLogger.className, "queuing the click url");

        // Both placeholders in the click URL are filled in: {device_id} with the combined device
        // id and key, and {type} with a fixed literal; Uri.EMPTY is passed as the fallback for
        // parsing.
        final Uri uri = JsonValues.parseUri(clickUrl
            .replace("{device_id}",
                JsonValues.combine(profile.getSessionSource().getDeviceId(),
                profile.getSessionSource().getDeviceKey())
            )
            .replace("{type}", "kochava_device_id"), Uri.EMPTY);

        final Payload payload = TrackerPayload.forGet(
            TypeResolver.Click,
            profile.getSessionSource().getInstanceId(),
            System.currentTimeMillis(),
            uri
        );
        // The click is only queued here; the clicks queue sends it later, separately from this
        // job's result.
        profile.getClicksQueue().enqueue(payload);
    }

    @Override
    public final long getDelay() {
        // From the base class.
        // No delay, execute immediately.
        return 0;
    }

    /**
     * Declaring a network need applies even to the deferred and disabled branches, which send
     * nothing themselves.
     */
    @Override
    public final boolean requiresNetwork() {
        // From the base class.
        // This task requires a network connection.
        return true;
    }

}
