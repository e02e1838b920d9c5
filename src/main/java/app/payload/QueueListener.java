/*
 * Callback that PayloadQueue forwards each storage queue change to.
 */
package app.payload;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import queue.QueueChange;

@AnyThread
public interface QueueListener {
    void onQueueChanged(@NonNull PayloadQueue queue, @NonNull QueueChange event);
}
