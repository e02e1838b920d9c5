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

    public final @NonNull TrackerModule sessionStore;
    public final @NonNull TrackerConfig appInfo;
    public final @NonNull ActivityMonitorApi lifecycleTracker;
    public final @NonNull DataStore eventSender;

    public boolean paused = false;
    public boolean active = false;
    public long resumeTime = 0;
    // endregion

    // region Constructor
    public SessionManager(@NonNull TrackerModule sessionStore,
                          @NonNull TrackerConfig appInfo,
                          @NonNull ActivityMonitorApi lifecycleTracker,
                          @NonNull DataStore eventSender)
    {
        this.appInfo = appInfo;
        this.sessionStore = sessionStore;
        this.lifecycleTracker = lifecycleTracker;
        this.eventSender = eventSender;
    }
    // endregion

    @WorkerThread
    public synchronized void setActive(@Nullable Boolean active) throws TaskException {
        if (active == null || this.active == active) {
            return;
        }

        this.active = active;
        if (active) {
            paused = false;
            final boolean enabledTracking = sessionStore.getAttributionSource().getResponse().getSessions().isEnabled();

            long now = System.currentTimeMillis();
            resumeTime = now;

            LinkSource linkSource = ((ProfileTracker) sessionStore).getLinkSource();
            long windowStart;
            synchronized (linkSource) {
                windowStart = linkSource.windowStartMillis;
            }

            // Within the last session window only the active count grows, otherwise a new session starts
            if (now <= sessionStore.getAttributionSource().getResponse().getSessions().getWindowMillis() + windowStart) {
                TaggedLogger logger = (TaggedLogger) LOG;
                logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "onResume, within session window, incrementing active count.");
                ((ProfileTracker) sessionStore).getLinkSource().setActiveCount(((ProfileTracker) sessionStore).getLinkSource().getActiveCount() + 1);
            }
            else {
                ((ProfileTracker) sessionStore).getLinkSource().setWindowStartMillis(now);
                ((ProfileTracker) sessionStore).getLinkSource().setPauseSent(false);
                ((ProfileTracker) sessionStore).getLinkSource().setElapsedMillis(0);
                ((ProfileTracker) sessionStore).getLinkSource().setActiveCount(1);
                ((ProfileTracker) sessionStore).getLinkSource().setSessionNumber(((ProfileTracker) sessionStore).getLinkSource().getSessionNumber() + 1);

                LinkSource current = ((ProfileTracker) sessionStore).getLinkSource();
                Payload pause;
                synchronized (current) {
                    pause = current.deferredPause;
                }
                if (pause != null) {
                    TaggedLogger logger = (TaggedLogger) LOG;
                    logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "onResume, queuing deferred pause to send.");
                    ((ProfileTracker) sessionStore).getSessionQueue().enqueue(pause);
                    ((ProfileTracker) sessionStore).getLinkSource().setDeferredPause(null);
                }

                // Queue a session begin only when sessions are enabled
                if (!enabledTracking) {
                    TaggedLogger logger = (TaggedLogger) LOG;
                    logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "onResume, sessions disabled, not creating session.");
                }
                else {
                    TaggedLogger logger = (TaggedLogger) LOG;
                    logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "onResume, queuing resume to send.");
                    PayloadQueue queue = ((ProfileTracker) sessionStore).getSessionQueue();
                    Payload resume = TrackerPayload.forPost(TypeResolver.SessionBegin, sessionStore.getSessionSource().getInstanceId(), now, 0, true, 1);
                    resume.persist(appInfo.context, eventSender);
                    queue.enqueue(resume);
                }
            }
        }
        else {
            paused = true;
            final boolean enabledTracking = sessionStore.getAttributionSource().getResponse().getSessions().isEnabled();

            long now = System.currentTimeMillis();
            ((ProfileTracker) sessionStore).getLinkSource().setElapsedMillis(((ProfileTracker) sessionStore).getLinkSource().getElapsedMillis() + (now - resumeTime));

            LinkSource linkSource = ((ProfileTracker) sessionStore).getLinkSource();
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
            if (((ProfileTracker) sessionStore).getLinkSource().getSessionNumber() > 1) {
                LinkSource windowState = ((ProfileTracker) sessionStore).getLinkSource();
                long windowStart;
                synchronized (windowState) {
                    windowStart = windowState.windowStartMillis;
                }
                withinPauseWindow = now <= sessionStore.getAttributionSource().getResponse().getSessions().getPauseWindowMillis() + windowStart;
            }
            if (withinPauseWindow) {
                TaggedLogger logger = (TaggedLogger) LOG;
                logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "onPause, updating cached pause.");
                if (enabledTracking) {
                    ((ProfileTracker) sessionStore).getLinkSource().setDeferredPause(createSessionEnd(now));
                }
            }
            else {
                TaggedLogger logger = (TaggedLogger) LOG;
                logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "onPause, queuing pause to send.");
                if (enabledTracking) {
                    ((ProfileTracker) sessionStore).getSessionQueue().enqueue(createSessionEnd(now));
                }
                ((ProfileTracker) sessionStore).getLinkSource().setPauseSent(true);
                ((ProfileTracker) sessionStore).getLinkSource().setDeferredPause(null);
            }

            if (!enabledTracking) {
                TaggedLogger logger = (TaggedLogger) LOG;
                logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "onPause, sessions disabled, not creating session.");
            }
        }
    }

    @WorkerThread
    public final @NonNull Payload createSessionEnd(long now) {
        Payload pause = TrackerPayload.forPost(TypeResolver.SessionEnd, sessionStore.getSessionSource().getInstanceId(), now, ((ProfileTracker) sessionStore).getLinkSource().getElapsedMillis(), true, ((ProfileTracker) sessionStore).getLinkSource().getActiveCount());
        pause.persist(appInfo.context, eventSender);
        return pause;
    }

    @AnyThread
    public synchronized void start() {
        resumeTime = appInfo.startTimeMillis;

        long sessions = ((ProfileTracker) sessionStore).getLinkSource().getSessionNumber();
        if (sessions <= 0) {
            TaggedLogger logger = (TaggedLogger) LOG;
            logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "start, initializing first session.");
            active = true;

            ((ProfileTracker) sessionStore).getLinkSource().setSessionNumber(1);
            ((ProfileTracker) sessionStore).getLinkSource().setWindowStartMillis(appInfo.startTimeMillis);
            ((ProfileTracker) sessionStore).getLinkSource().setElapsedMillis(System.currentTimeMillis() - appInfo.startTimeMillis);
            ((ProfileTracker) sessionStore).getLinkSource().setActiveCount(1);
        }
        else if (((ActivityMonitor) lifecycleTracker).activityActive) {
            TaggedLogger logger = (TaggedLogger) LOG;
            logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "start, already active, starting session.");
            onActivityActiveChanged(true);
        }
        else {
            TaggedLogger logger = (TaggedLogger) LOG;
            logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "start, inactive, running in background.");
        }

        ActivityMonitor monitor = (ActivityMonitor) lifecycleTracker;
        monitor.listeners.remove(this);
        monitor.listeners.add(this);
    }

    // Schedules the activation state change on the worker queue.
    @Override
    public synchronized void onActivityActiveChanged(boolean active) {
        LOG.debug("onActivityActiveChanged, stateActive=" + active);
        appInfo.taskManager.schedule(ThreadType.Worker, new TaskAction<>(this, active)).start(0L);
    }

    @Override
    public synchronized void onActivityResumed(@NonNull Activity activity) { }

    // region Access
    // Elapsed session time while active, otherwise the time since appInfo.startTimeMillis.
    public final synchronized long getSessionDurationMillis()
    {
        if (active) {
            long sinceResume = System.currentTimeMillis() - resumeTime;
            return ((ProfileTracker) sessionStore).getLinkSource().getElapsedMillis() + sinceResume;
        }
        return System.currentTimeMillis() - appInfo.startTimeMillis;
    }

    @AnyThread
    public synchronized int getSessionCount()
    {
        return ((ProfileTracker) sessionStore).getLinkSource().getActiveCount();
    }

    public synchronized boolean isActive()
    {
        return active;
    }
    // endregion
}
