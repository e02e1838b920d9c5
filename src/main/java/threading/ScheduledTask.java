/*
 * Runs an action later and can be cancelled. start posts dispatch on the task manager's handler,
 * and dispatch then has the task manager run a guarded action on the chosen thread type.
 * Cancelling removes a pending post and sets a volatile flag that is checked just before the
 * action runs, which covers the gap after dispatch has handed the action off.
 */
package threading;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.task.TaskManager;

/**
 * An action the task manager runs on a thread kind once started, after a delay; it can be
 * cancelled until it runs.
 */
@AnyThread
public final class ScheduledTask {

    @NonNull
    public final TaskManager taskManager;
    @NonNull
    public final ThreadType threadType;
    @NonNull
    public final Runnable action;

    private volatile boolean cancelled = false;

    /** Waits out the delay on the worker thread, then hands the action to its thread kind. */
    @NonNull
    private final Runnable dispatch = new Runnable() {
        @Override
        public void run() {
            taskManager.execute(threadType, () -> {
                if (!cancelled) {
                    action.run();
                }
            });
        }
    };

    public ScheduledTask(@NonNull final TaskManager taskManager, @NonNull final ThreadType threadType, @NonNull final Runnable action) {
        this.taskManager = taskManager;
        this.threadType = threadType;
        this.action = action;
    }

    /** Runs the action once the delay has passed. */
    public void start(final long delayMillis) {
        // Clearing the flag first lets a task that was cancelled earlier be started again.
        cancelled = false;
        // Negative delays are clamped to zero, so start(-5) posts with no delay.
        taskManager.threads.handler.postDelayed(dispatch, Math.max(0L, delayMillis));
    }

    /** Keeps the action from running if it has not started yet. */
    public void cancel() {
        cancelled = true;
        taskManager.threads.handler.removeCallbacks(dispatch);
    }
}
