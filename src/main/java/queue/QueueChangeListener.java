/*
 * Callback for queue changes that receives both the queue that changed and the kind of change,
 * each declared non-null.
 */
package queue;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Told of changes to a storage queue, on the task manager's worker thread.
 */
@AnyThread
public interface QueueChangeListener {
    @WorkerThread
    void onEvent(@NonNull StorageQueue store, @NonNull QueueChange event);
}
