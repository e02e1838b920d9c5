/*
 * Owns the tracker's threads: the main-thread handler, one daemon worker thread, and a cached IO
 * pool. execute() posts work at once, and schedule() builds a ScheduledTask that runs work later.
 * Listeners hear of network changes, each on the worker thread, and of uncaught task failures.
 */
package app.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import app.settings.TrackerSettings;
import log.TaggedLogger;
import taskmanager.NetworkListener;
import logging.LogFactory;
import threading.HandlerGroup;
import threading.ScheduledTask;
import threading.ThreadType;

/**
 * Runs the tracker's work on the main thread, on its own worker thread or on its IO pool, and
 * holds the network slot that jobs needing the network take in turn. Its listeners hear of network
 * changes and of what its tasks throw.
 */
@AnyThread
public final class TaskManager implements TrackerSettings {

    @NonNull
    public static final TaggedLogger LOGGER = new TaggedLogger(LogFactory.getSink(), "Tracker", "TaskManager");

    /** The main thread. */
    @NonNull
    public final HandlerGroup uiThread;

    /** The worker thread's handler, with the IO pool as its executor. */
    @NonNull
    public final HandlerGroup threads;

    /** One permit: a job that requires the network holds it while it runs. */
    @NonNull
    public final Semaphore network = new Semaphore(1, true);

    /**
     * Iteration walks a snapshot, so listeners can be added or removed while others are notified.
     */
    @NonNull
    public final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Guarded by this monitor through watchNetwork.
     */
    private boolean watchingNetwork = false;

    public TaskManager() {
        final Handler main = new Handler(Looper.getMainLooper());
        // The main thread's executor just posts to its handler.
        this.uiThread = new HandlerGroup(main, main::post);
        final HandlerThread worker = new HandlerThread("TrackerWorker");
        // Daemon, so the worker thread does not keep the process alive on its own.
        worker.setDaemon(true);
        worker.start();
        // The pool is cached, so it grows with concurrent IO work and reuses idle threads.
        this.threads = new HandlerGroup(new Handler(worker.getLooper()), Executors.newCachedThreadPool());
    }

    /** Builds a task that runs the action on the thread kind once started. */
    @NonNull
    public ScheduledTask schedule(@NonNull final ThreadType threadType, @NonNull final Runnable action) {
        return new ScheduledTask(this, threadType, action);
    }

    /** Hands the action to the thread kind now. */
    public void execute(@NonNull final ThreadType threadType, @NonNull final Runnable action) {
        // Every action is wrapped with this manager before being handed to any thread.
        final TaskRunnable task = new TaskRunnable(this, action);
        switch (threadType) {
            case UI:
                uiThread.handler.post(task);
                break;
            case Worker:
                threads.handler.post(task);
                break;
            // Any kind other than UI and Worker, including IO, runs on the pool.
            default:
                threads.getExecutor().execute(task);
                break;
        }
    }

    /** Logs what a task threw and tells the listeners. */
    public void onUncaughtException(@NonNull final Thread thread, @NonNull final Throwable error) {
        // The thread name is logged first, then the error.
        LOGGER.sink.log(Log.ERROR, LOGGER.sdkName, LOGGER.className, "Task failed on " + thread.getName());
        LOGGER.sink.log(Log.ERROR, LOGGER.sdkName, LOGGER.className, error);
        for (final NetworkListener listener : listeners) {
            listener.onUncaughtException(thread, error);
        }
    }

    /** From now on tells the listeners when the default network comes or goes; once per manager. */
    public synchronized void watchNetwork(@NonNull final Context context) {
        // Repeated calls are ignored, so only one callback is ever registered.
        if (watchingNetwork) {
            return;
        }
        watchingNetwork = true;
        // Callbacks arrive on the worker thread's handler.
        context.getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull final Network network) {
                onNetworkChanged(true);
            }

            @Override
            public void onLost(@NonNull final Network network) {
                onNetworkChanged(false);
            }
        }, threads.handler);
    }

    /** Tells the listeners of a network change on the worker thread. */
    public void onNetworkChanged(final boolean connected) {
        for (final NetworkListener listener : listeners) {
            // Each listener gets its own posted task, so a slow listener does not delay the
            // others' callbacks on the worker thread.
            execute(ThreadType.Worker, () -> listener.onNetworkChanged(connected));
        }
    }
}
