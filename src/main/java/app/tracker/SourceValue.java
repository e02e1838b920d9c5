/*
 * A mutable holder whose get and set share its lock, so a reader on any thread sees the latest
 * value; callers keep one instance and swap what it holds.
 */
package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * A value a source holds and replaces as new settings arrive.
 */
@AnyThread
public final class SourceValue<T> {

    @NonNull
    private T value;

    public SourceValue(@NonNull final T value) {
        this.value = value;
    }

    @NonNull
    public synchronized T getValue() {
        return value;
    }

    public synchronized void setValue(@NonNull final T value) {
        this.value = value;
    }
}
