package queue;

import androidx.annotation.AnyThread;

/**
 * A persistent queue of entries; {@link StorageQueueImpl} is the implementation.
 */
@AnyThread
public interface StorageQueue {
}
