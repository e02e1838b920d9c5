/*
 * Defines one callback that receives the thread and the throwable a managed task let escape;
 * neither argument is null.
 */
package tasks;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * Told of what a task run by the task manager threw.
 */
@AnyThread
public interface UncaughtExceptionListener {
    void onUncaughtException(@NonNull Thread thread, @NonNull Throwable ex);
}
