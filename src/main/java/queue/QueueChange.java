/*
 * The two kinds of queue change; StorageQueueImpl.add sends Add after each insertion.
 */
package queue;

import androidx.annotation.AnyThread;

/**
 * A change to a storage queue that its listeners are told of.
 */
@AnyThread
public enum QueueChange {
    Add,
    RemoveAll
}
