/*
 * A bounded FIFO over an ArrayDeque: add removes from the head and appends at the tail under the
 * buffer's lock, so items runs from oldest to newest.
 */
package buffer;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.ArrayDeque;

/**
 * A buffer of the latest items: once full, each new item drops the oldest. Read {@link #items}
 * while holding this buffer's lock.
 */
@AnyThread
public final class SyncBuffer<T> {

    public final int capacity;
    @NonNull
    public final ArrayDeque<T> items;

    public SyncBuffer(int capacity) {
        this.capacity = capacity;
        this.items = new ArrayDeque<>(capacity);
    }

    /**
     * Adds an item, dropping the oldest when full.
     *
     * @param item The item
     */
    public synchronized void add(@NonNull T item) {
        // With capacity 3 holding a, b, c, adding d drops a and leaves b, c, d.
        if (items.size() >= capacity) {
            items.pollFirst();
        }
        items.addLast(item);
    }
}
