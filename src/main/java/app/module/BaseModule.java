/*
 * Base class for modules that build their contents off the caller's thread. load() posts
 * initialize() to the worker thread and then releases a latch. awaitReady() blocks callers until
 * that latch opens or the timeout passes. load() must be called, or every wait fails.
 */
package app.module;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.settings.TrackerSettings;
import app.task.TaskManager;
import threading.ThreadType;

/**
 * A module that builds its parts on the task manager's worker thread once loaded; its getters
 * wait until it is ready.
 */
@AnyThread
public abstract class BaseModule {

    @NonNull
    public final Context context;
    /** The task manager. */
    @NonNull
    public final TrackerSettings settings;

    /**
     * Released once, after initialize() returns.
     */
    @NonNull
    private final CountDownLatch ready = new CountDownLatch(1);

    protected BaseModule(@NonNull final Context context, @NonNull final TrackerSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    /** Builds the module's parts. */
    @WorkerThread
    protected abstract void initialize();

    /** Runs {@link #initialize()} on the worker thread; the module is ready when it returns. */
    public final void load() {
        ((TaskManager) settings).execute(ThreadType.Worker, () -> {
            // If initialize() throws, the countdown is skipped, so the module never becomes ready
            // and awaitReady throws on timeout.
            initialize();
            ready.countDown();
        });
    }

    /** Waits until the module is ready. */
    public final void awaitReady(final long timeoutMillis) throws ModuleException {
        // A timeout of 0 succeeds only if the module is already ready.
        try {
            if (ready.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                return;
            }
        } catch (final InterruptedException e) {
            // Restores the interrupt flag before failing, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
        throw new ModuleException("Module not ready after " + timeoutMillis + " ms");
    }
}
