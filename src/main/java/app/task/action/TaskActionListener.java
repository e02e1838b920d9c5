/*
 * A single-method callback that a TaskAction calls with its carried value, which may be null, on a
 * worker thread.
 */
package app.task.action;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import error.TaskException;

/**
 * Takes the value a {@link TaskAction} carries to its thread.
 */
@AnyThread
public interface TaskActionListener<T> {
    @WorkerThread
    void setActive(@Nullable T value) throws TaskException;
}
