/*
 * Wraps an action so that any Throwable it throws, errors included, is caught on the running
 * thread. It is passed with that thread to the task manager's onUncaughtException, and run then
 * returns normally, so an executor never sees the failure.
 */
package app.task;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * Runs an action for the task manager; whatever it throws goes to the task manager instead of
 * ending the thread.
 */
@AnyThread
public final class TaskRunnable implements Runnable {

    @NonNull
    public final TaskManager taskManager;
    @NonNull
    public final Runnable action;

    public TaskRunnable(@NonNull final TaskManager taskManager, @NonNull final Runnable action) {
        this.taskManager = taskManager;
        this.action = action;
    }

    @Override
    public void run() {
        try {
            action.run();
        } catch (final Throwable error) {
            taskManager.onUncaughtException(Thread.currentThread(), error);
        }
    }
}
