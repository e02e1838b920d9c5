/*
 * Defines the lifecycle the controller drives: three state queries, plus start and cancel calls
 * that each act only in the matching state.
 */
package tasks;

import androidx.annotation.AnyThread;

/**
 * A task the tracker controller starts and cancels: pending until started, then running until
 * it completes or is cancelled.
 */
@AnyThread
public interface Task {

    boolean isPending();

    boolean isRunning();

    boolean isCompleted();

    /** Starts the task if it is pending. */
    void start();

    /** Cancels the task if it is running. */
    void cancel();
}
