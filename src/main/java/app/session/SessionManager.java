/*
 * Tracks app sessions from activity state changes. On activation it either extends the current
 * session window or starts a new session. On deactivation it queues a session-end payload or,
 * within a later session's pause window, caches it. Session counters live in the profile's
 * LinkSource (window start, elapsed time, active count, session number, pause flags), while this
 * class keeps the active and paused flags and the last resume time. start seeds the first session
 * and subscribes to the activity monitor. Monitor callbacks then schedule a TaskAction with this
 * manager as listener on the worker thread.
 */
package app.session;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.activity.ActivityMonitor;
import app.activity.ActivityMonitorApi;
import app.activity.ActivityMonitorListener;
import datastore.DataStore;
import log.LogMessage;
import log.TaggedLogger;
import app.payload.Payload;
import app.payload.PayloadQueue;
import app.payload.TrackerPayload;
import app.payload.TypeResolver;
import logging.LogFactory;
import app.task.action.TaskAction;
import app.task.action.TaskActionListener;
import error.TaskException;
import threading.ThreadType;
import app.tracker.LinkSource;
import app.tracker.ProfileTracker;
import app.tracker.TrackerModule;

import tracker.TrackerConfig;

@AnyThread
public final class SessionManager implements SessionApi, ActivityMonitorListener, TaskActionListener<Boolean>
{
    // region Properties
    public static final @NonNull LogMessage LOG = new TaggedLogger(LogFactory.getSink(), "Tracker", "SessionManager");

    public final @NonNull TrackerModule profile;
    public final @NonNull TrackerConfig config;
    public final @NonNull ActivityMonitorApi activityMonitor;
    public final @NonNull DataStore dataStore;

    /**
     * Set on each deactivation and cleared on each activation.
     */
    public boolean paused = false;
    /**
     * setActive ignores a state equal to this, and start sets it true only when it creates the
     * first session.
     */
    public boolean active = false;
    /**
     * Time of the last activation, or the configured start time after start, used to add the
     * active span to elapsed time on deactivation.
     */
    public long resumeTime = 0;
    // endregion

    // region Constructor
    public SessionManager(@NonNull TrackerModule profile,
                          @NonNull TrackerConfig config,
                          @NonNull ActivityMonitorApi activityMonitor,
                          @NonNull DataStore dataStore)
    {
        this.config = config;
        this.profile = profile;
        this.activityMonitor = activityMonitor;
        this.dataStore = dataStore;
    }
    // endregion

    @WorkerThread
    public synchronized void setActive(@Nullable Boolean active) throws TaskException {
        // A null state or a repeat of the current one returns at once, so duplicate notifications
        // never count an activation twice.
        if (active == null || this.active == active) {
            return;
        }

        this.active = active;
        if (active) {
            paused = false;
            // Read once, so the same flag decides below whether a session begin is queued.
            final boolean enabledTracking = profile.getAttributionSource().getResponse().getSessions().isEnabled();

            long now = System.currentTimeMillis();
            resumeTime = now;

            // The window start is read under the LinkSource lock so the comparison uses one
            // consistent value.
            LinkSource linkSource = ((ProfileTracker) profile).getLinkSource();
            long windowStart;
            synchronized (linkSource) {
                windowStart = linkSource.windowStartMillis;
            }

            // Within the last session window only the active count grows, otherwise a new session starts
            if (now <= profile.getAttributionSource().getResponse().getSessions().getWindowMillis() + windowStart) {
                TaggedLogger logger = (TaggedLogger) LOG;
                logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "onResume, within session window, incrementing active count.");
                ((ProfileTracker) profile).getLinkSource().setActiveCount(((ProfileTracker) profile).getLinkSource().getActiveCount() + 1);
            }
            else {
                ((ProfileTracker) profile).getLinkSource().setWindowStartMillis(now);
                ((ProfileTracker) profile).getLinkSource().setPauseSent(false);
                ((ProfileTracker) profile).getLinkSource().setElapsedMillis(0);
                ((ProfileTracker) profile).getLinkSource().setActiveCount(1);
                ((ProfileTracker) profile).getLinkSource().setSessionNumber(((ProfileTracker) profile).getLinkSource().getSessionNumber() + 1);

                // A pause cached during the previous session's pause window is queued ahead of the
                // new session's begin, then cleared so it is not sent twice.
                LinkSource current = ((ProfileTracker) profile).getLinkSource();
                Payload pause;
                synchronized (current) {
                    pause = current.deferredPause;
                }
                if (pause != null) {
                    TaggedLogger logger = (TaggedLogger) LOG;
                    logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "onResume, queuing deferred pause to send.");
                    ((ProfileTracker) profile).getSessionQueue().enqueue(pause);
                    ((ProfileTracker) profile).getLinkSource().setDeferredPause(null);
                }

                // Queue a session begin only when sessions are enabled
                if (!enabledTracking) {
                    TaggedLogger logger = (TaggedLogger) LOG;
                    logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "onResume, sessions disabled, not creating session.");
                }
                else {
                    TaggedLogger logger = (TaggedLogger) LOG;
                    logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "onResume, queuing resume to send.");
                    PayloadQueue queue = ((ProfileTracker) profile).getSessionQueue();
                    // The begin payload carries elapsed time 0 and active count 1, matching the
                    // reset values written above, and is persisted to the data store before it is
                    // queued.
                    Payload resume = TrackerPayload.forPost(TypeResolver.SessionBegin, profile.getSessionSource().getInstanceId(), now, 0, true, 1);
                    resume.persist(config.context, dataStore);
                    queue.enqueue(resume);
                }
            }
        }
        else {
            paused = true;
            final boolean enabledTracking = profile.getAttributionSource().getResponse().getSessions().isEnabled();

            // Adds the time since the last resume to the elapsed total. For example, a resume at
            // 10000 and a pause at 25000 add 15000 ms.
            long now = System.currentTimeMillis();
            ((ProfileTracker) profile).getLinkSource().setElapsedMillis(((ProfileTracker) profile).getLinkSource().getElapsedMillis() + (now - resumeTime));

            LinkSource linkSource = ((ProfileTracker) profile).getLinkSource();
            boolean pauseSent;
            synchronized (linkSource) {
                pauseSent = linkSource.pauseSent;
            }

            // Drop if a pause was already sent for this activation window
            if (pauseSent) {
                TaggedLogger logger = (TaggedLogger) LOG;
                logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "onPause, pause already sent this window, aborting.");
                return;
            }

            // Within the pause window of a later session the pause is cached instead of queued
            boolean withinPauseWindow = false;
            // The pause window applies only after the first session, so every pause in session 1
            // is queued directly. In session 2 with a 5000 ms pause window and a window start of
            // 20000, a pause at 24000 is cached and one at 26000 is queued.
            if (((ProfileTracker) profile).getLinkSource().getSessionNumber() > 1) {
                LinkSource windowState = ((ProfileTracker) profile).getLinkSource();
                long windowStart;
                synchronized (windowState) {
                    windowStart = windowState.windowStartMillis;
                }
                withinPauseWindow = now <= profile.getAttributionSource().getResponse().getSessions().getPauseWindowMillis() + windowStart;
            }
            // A cached pause replaces any earlier one and leaves pauseSent false. A later pause in
            // the same window overwrites it, and the next new session flushes it.
            if (withinPauseWindow) {
                TaggedLogger logger = (TaggedLogger) LOG;
                logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "onPause, updating cached pause.");
                if (enabledTracking) {
                    ((ProfileTracker) profile).getLinkSource().setDeferredPause(createSessionEnd(now));
                }
            }
            else {
                TaggedLogger logger = (TaggedLogger) LOG;
                logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "onPause, queuing pause to send.");
                // Even with sessions disabled, the window is marked as having sent its pause and
                // any cached pause is dropped.
                if (enabledTracking) {
                    ((ProfileTracker) profile).getSessionQueue().enqueue(createSessionEnd(now));
                }
                ((ProfileTracker) profile).getLinkSource().setPauseSent(true);
                ((ProfileTracker) profile).getLinkSource().setDeferredPause(null);
            }

            if (!enabledTracking) {
                TaggedLogger logger = (TaggedLogger) LOG;
                logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "onPause, sessions disabled, not creating session.");
            }
        }
    }

    /**
     * Builds a session-end payload with the given time, the current elapsed total and the active
     * count, and persists it before returning. Callers decide whether to queue it or cache it.
     */
    @WorkerThread
    public final @NonNull Payload createSessionEnd(long now) {
        Payload pause = TrackerPayload.forPost(TypeResolver.SessionEnd, profile.getSessionSource().getInstanceId(), now, ((ProfileTracker) profile).getLinkSource().getElapsedMillis(), true, ((ProfileTracker) profile).getLinkSource().getActiveCount());
        pause.persist(config.context, dataStore);
        return pause;
    }

    /**
     * Seeds resumeTime with the configured start time. It then initializes session 1, reuses the
     * scheduled path if an activity is already active, or stays in the background. Last, it
     * subscribes to the monitor.
     */
    @AnyThread
    public synchronized void start() {
        resumeTime = config.startTimeMillis;

        long sessions = ((ProfileTracker) profile).getLinkSource().getSessionNumber();
        // A session number of zero or less means no session was recorded. The first session is set
        // up inline with no begin payload queued, and the time already spent since start counts as
        // elapsed.
        if (sessions <= 0) {
            TaggedLogger logger = (TaggedLogger) LOG;
            logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "start, initializing first session.");
            active = true;

            ((ProfileTracker) profile).getLinkSource().setSessionNumber(1);
            ((ProfileTracker) profile).getLinkSource().setWindowStartMillis(config.startTimeMillis);
            ((ProfileTracker) profile).getLinkSource().setElapsedMillis(System.currentTimeMillis() - config.startTimeMillis);
            ((ProfileTracker) profile).getLinkSource().setActiveCount(1);
        }
        else if (((ActivityMonitor) activityMonitor).activityActive) {
            TaggedLogger logger = (TaggedLogger) LOG;
            logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "start, already active, starting session.");
            // Goes through the scheduled worker path, so the state change is applied later on the
            // worker thread, not inside this lock.
            onActivityActiveChanged(true);
        }
        else {
            TaggedLogger logger = (TaggedLogger) LOG;
            logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "start, inactive, running in background.");
        }

        ActivityMonitor monitor = (ActivityMonitor) activityMonitor;
        // Removing before adding keeps a repeated start from registering the manager twice.
        monitor.listeners.remove(this);
        monitor.listeners.add(this);
    }

    // Schedules the activation state change on the worker queue.
    @Override
    public synchronized void onActivityActiveChanged(boolean active) {
        LOG.debug("onActivityActiveChanged, stateActive=" + active);
        // The state change is handed off rather than applied here, so it runs on the worker thread
        // that setActive is marked for.
        config.taskManager.schedule(ThreadType.Worker, new TaskAction<>(this, active)).start(0L);
    }

    @Override
    public synchronized void onActivityResumed(@NonNull Activity activity) { }

    // region Access
    // Elapsed session time while active, otherwise the time since config.startTimeMillis.
    public final synchronized long getSessionDurationMillis()
    {
        // For example, an elapsed total of 40000 ms with a resume 5000 ms ago gives 45000.
        if (active) {
            long sinceResume = System.currentTimeMillis() - resumeTime;
            return ((ProfileTracker) profile).getLinkSource().getElapsedMillis() + sinceResume;
        }
        return System.currentTimeMillis() - config.startTimeMillis;
    }

    @AnyThread
    public synchronized int getSessionCount()
    {
        // Returns the number of activations in the current session window, not the session number.
        return ((ProfileTracker) profile).getLinkSource().getActiveCount();
    }

    public synchronized boolean isActive()
    {
        return active;
    }
    // endregion
}
