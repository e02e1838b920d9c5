/*
 * Wraps a fixed-capacity ArrayBlockingQueue; a limit below one is raised to one, because
 * ArrayBlockingQueue rejects capacities under one.
 */
package concurrent;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Size;

import java.util.concurrent.ArrayBlockingQueue;

@AnyThread
public final class BoundedQueue<T> {

    @NonNull
    public final ArrayBlockingQueue<T> queue;

    public BoundedQueue(@Size(min = 1) final int sizeLimit) {
        this.queue = new ArrayBlockingQueue<>(Math.max(1, sizeLimit));
    }

}
