/*
 * Wraps a StorageQueueImpl that keeps payloads as their JSON text, and relays that queue's change
 * events to registered QueueListeners. The first addListener call subscribes this wrapper to the
 * storage queue, and onEvent then fans each change out to every listener. Methods lock on this
 * wrapper, and reads or bulk removals of storage state also lock on the storage queue.
 */
package app.payload;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import datasource.DataSource;
import queue.QueueChange;
import queue.QueueChangeListener;
import queue.StorageQueue;
import queue.StorageQueueImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@AnyThread
public final class PayloadQueue implements QueueChangeListener {

    @NonNull
    public final StorageQueue store;
    @NonNull
    public final List<QueueListener> listeners = Collections.synchronizedList(new ArrayList<>());

    public boolean registered = false;

    /**
     * @param limit defines a limit, values lower than 1 use a minimum of 1
     */
    @WorkerThread
    public PayloadQueue(@NonNull final Context context, @NonNull final DataSource dataSource, @NonNull final String name, final int limit) {
        // Clamps the limit, so 0 or -5 becomes 1 while 10 stays 10.
        this.store = new StorageQueueImpl(context, dataSource, name, Math.max(1, limit));
    }

    @Override
    public final void onEvent(@NonNull final StorageQueue store, @NonNull final QueueChange event) {
        // Tell listeners of event
        synchronized (listeners) {
            // The synchronized list's own lock is held while iterating, as
            // Collections.synchronizedList requires, so a concurrent add or remove waits until
            // every listener has been told.
            for (final QueueListener listener : listeners) {
                listener.onQueueChanged(this, event);
            }
        }
    }

    public final synchronized int size() {
        return ((StorageQueueImpl) store).length();
    }

    /** Adds the payload at the end of the queue. */
    public final synchronized void enqueue(@NonNull final Payload payload) {
        ((StorageQueueImpl) store).add(payload.toJson().toString());
    }

    public final synchronized boolean isStored(@NonNull final Payload payload) {
        // Matches the same serialized text enqueue writes, so a payload whose serialized fields
        // changed since queuing, such as the attempt counter send increments, may not match.
        return ((StorageQueueImpl) store).contains(payload.toJson().toString());
    }

    public final synchronized long getLastRemoveTimeMillis() {
        final StorageQueueImpl queueImpl = (StorageQueueImpl) store;
        final long lastRemoveTimeMillis;
        synchronized (queueImpl) {
            // Reads 0 when nothing has been written under that key.
            lastRemoveTimeMillis = queueImpl.preferences.getLong("last_remove_time_millis", 0L);
        }
        return lastRemoveTimeMillis;
    }

    public final synchronized void addListener(@NonNull final QueueListener listener) {
        // Removing first keeps at most one entry per listener and moves a re-added one to the end.
        this.listeners.remove(listener); // Sanity
        this.listeners.add(listener);

        if (!registered) {
            final StorageQueueImpl queueImpl = (StorageQueueImpl) store;
            queueImpl.listeners.remove(this);
            queueImpl.listeners.add(this);
            registered = true;
        }
    }

    public final synchronized void removeAll() {
        final StorageQueueImpl queueImpl = (StorageQueueImpl) store;
        synchronized (queueImpl) {
            // Remove entries one by one until empty or a removal fails
            while (queueImpl.length() > 0 && queueImpl.removeFirst()) {}
            // Sent once after the loop, even when it stopped early on a failed removal with
            // entries still queued.
            queueImpl.notifyListeners(QueueChange.RemoveAll);
        }
    }
}
