/*
 * A Runnable that binds a listener to one value fixed at construction; running it calls setActive
 * with that value, which may be null, on whichever thread runs it.
 */
package app.task.action;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Hands a value to a listener on the thread the task manager runs it on.
 */
@AnyThread
public final class TaskAction<T> implements Runnable {

    @NonNull
    public final TaskActionListener<T> listener;
    @Nullable
    public final T value;

    public TaskAction(@NonNull final TaskActionListener<T> listener, @Nullable final T value) {
        this.listener = listener;
        this.value = value;
    }

    @Override
    public void run() {
        listener.setActive(value);
    }
}
