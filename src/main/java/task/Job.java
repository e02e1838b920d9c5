/*
 * Moves each job through pending, queued, running and finished states, all kept under the job's
 * lock; dispatch hands runs to the task manager and execute performs them. start queues the first
 * run after getDelay. Each run checks shouldRun, takes the network slot when requiresNetwork asks,
 * calls run, and always gives the slot back. A run that calls suspend leaves the job running but
 * idle until wake dispatches another run at once; otherwise the job finishes once no dispatched
 * run is still pending.
 */
package task;

import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.task.JobHost;
import app.task.ManagedTask;
import app.task.TaskManager;
import error.TaskException;
import log.TaggedLogger;
import logging.LogFactory;
import threading.ThreadType;

/**
 * A unit of tracker work the task manager runs on its thread kind. Once started it runs when
 * {@link #shouldRun()} allows; a run may suspend the job until {@link #wake()} runs it again, and
 * the job finishes when a run returns without suspending or when {@link #finish()} is called.
 */
@AnyThread
public abstract class Job implements ManagedTask {

    @NonNull
    private static final TaggedLogger LOGGER = new TaggedLogger(LogFactory.getSink(), "Tracker", "Job");

    private static final int PENDING = 0;
    private static final int QUEUED = 1;
    private static final int RUNNING = 2;
    private static final int FINISHED = 3;

    @NonNull
    public final String name;
    @NonNull
    public final TaskManager taskManager;
    @NonNull
    public final ThreadType threadType;
    @NonNull
    public final JobHost host;

    /** The number of runs so far, counting the current one. */
    public int attempt = 0;

    /** Set by {@link #suspend()}: the run asked to stop and wait for a wake instead of finishing. */
    public boolean stopRequested = false;

    private int state = PENDING;
    /** Runs handed to the task manager that have not begun yet. */
    private int pendingRuns = 0;
    private boolean networkHeld = false;
    /** True while a run is under way. */
    private boolean inRun = false;
    /** Set by a wake that comes during a run: the wake takes effect when the run ends. */
    private boolean wokenEarly = false;

    protected Job(@NonNull final String name, @NonNull final TaskManager taskManager, @NonNull final ThreadType threadType, @NonNull final JobHost host) {
        this.name = name;
        this.taskManager = taskManager;
        this.threadType = threadType;
        this.host = host;
    }

    /** The job's work. */
    @WorkerThread
    public abstract void run() throws TaskException;

    /** The delay before the first run. */
    public abstract long getDelay();

    /** Whether a run should do its work; a run that should not finishes the job. */
    @WorkerThread
    public boolean shouldRun() {
        return true;
    }

    /** Whether a run holds the task manager's network slot. */
    public boolean requiresNetwork() {
        return false;
    }

    @Override
    public final synchronized void start() {
        // Only the first call has any effect, so a repeated start, or a start after finish,
        // dispatches nothing.
        if (state != PENDING) {
            return;
        }
        state = QUEUED;
        dispatch(getDelay());
    }

    /** Finishes the job unless a run is under way. */
    @Override
    public final synchronized void cancel() {
        // A run under way that has not suspended is left alone; a queued job finishes here, and
        // its dispatched run then stops at the finished check in execute.
        if (state != RUNNING || stopRequested) {
            finish();
        }
    }

    /** Called by a run: the job waits for {@link #wake()} instead of finishing when the run returns. */
    public final synchronized void suspend() {
        if (state == RUNNING) {
            stopRequested = true;
        }
    }

    /** Runs a suspended job again; a wake during a run, even before it suspends, is kept for its end. */
    public final synchronized void wake() {
        if (state == RUNNING && inRun) {
            wokenEarly = true;
        } else if (state == RUNNING && stopRequested) {
            stopRequested = false;
            // Dispatching raises pendingRuns, so when this wake comes from the end of execute,
            // that run does not finish the job.
            dispatch(0L);
        }
    }

    public final synchronized void finish() {
        if (state == FINISHED) {
            return;
        }
        state = FINISHED;
        stopRequested = false;
        LOGGER.trace(name + " finished after " + attempt + " run(s)");
    }

    @Override
    public final synchronized boolean isQueued() {
        return state == QUEUED;
    }

    /** True from the first run until the job finishes, suspended or not. */
    @Override
    public final synchronized boolean isRunning() {
        return state == RUNNING;
    }

    @Override
    public final synchronized boolean isFinished() {
        return state == FINISHED;
    }

    /** Gives the network slot back before the run ends. */
    public final void releaseNetwork() {
        // networkHeld is checked and cleared under the lock, so the slot is released at most once
        // for each acquire; the release itself happens outside the lock.
        synchronized (this) {
            if (!networkHeld) {
                return;
            }
            networkHeld = false;
        }
        taskManager.network.release();
    }

    private void dispatch(final long delayMillis) {
        // Counted here and lowered when execute begins, so the count covers runs handed over but
        // not yet begun; the end of a run checks it so that the job does not finish while another
        // run waits.
        pendingRuns++;
        taskManager.schedule(threadType, this::execute).start(delayMillis);
    }

    @WorkerThread
    private void execute() {
        synchronized (this) {
            pendingRuns--;
            if (state == FINISHED) {
                // A run dispatched before cancel or finish does nothing, and its count has already
                // been lowered.
                return;
            }
            state = RUNNING;
            inRun = true;
            attempt++;
        }
        try {
            if (!shouldRun()) {
                finish();
                return;
            }
            if (requiresNetwork()) {
                // Waits for the slot even if interrupted; networkHeld is set only after the
                // acquire, so releaseNetwork does nothing if the slot was never taken.
                taskManager.network.acquireUninterruptibly();
                synchronized (this) {
                    networkHeld = true;
                }
            }
            run();
        } catch (final TaskException error) {
            // A TaskException is logged at error level with the job's name and ends the job; other
            // exceptions pass through uncaught, though the finally block still runs.
            LOGGER.sink.log(Log.ERROR, LOGGER.sdkName, LOGGER.className, name + " failed: " + error.getMessage());
            finish();
        } finally {
            releaseNetwork();
            synchronized (this) {
                inRun = false;
                // A wake that came during the run is replayed now that inRun is false: it
                // dispatches the next run if this run suspended, and changes nothing otherwise.
                if (wokenEarly) {
                    wokenEarly = false;
                    wake();
                }
                // Example: a run that returns without suspending and with no wake finishes the
                // job, while one that suspended and was woken mid-run has pendingRuns 1 here and
                // stays running.
                if (!stopRequested && pendingRuns == 0) {
                    finish();
                }
            }
        }
    }
}
