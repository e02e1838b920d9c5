package app.task;

import androidx.annotation.AnyThread;

/** Represents a singular task. */
@AnyThread
public interface ManagedTask {

    /** Returns if the task finished. Safe to call across threads. */
    boolean isFinished();

    /** Returns if the task is running. Safe to call across threads. */
    boolean isRunning();

    /** Returns if the task is queued. Safe to call across threads. */
    boolean isQueued();

    /** Starts the task. Safe to call across threads. */
    void start();

    /** Cancels the task. Safe to call across threads. */
    void cancel();
}
