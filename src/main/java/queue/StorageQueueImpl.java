/*
 * Keeps entries in a named SharedPreferences file as item_<n> strings between two counters, first
 * and next, so entries sit at indices first up to next minus one. Every write is committed
 * synchronously and the methods are synchronized on the queue, so an add and its trimming happen
 * as one step. After an add, a task on the worker thread hands the change to every listener.
 */
package queue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.task.TaskManager;
import datasource.DataSource;
import threading.ThreadType;
import util.JsonValues;

/**
 * A first-in first-out queue of strings kept in its own shared preferences, holding at most its
 * limit: adding past it drops the oldest entry. Listeners are told of changes on the task
 * manager's worker thread.
 */
@AnyThread
public final class StorageQueueImpl implements StorageQueue {

    @NonNull
    public final SharedPreferences preferences;
    @NonNull
    public final DataSource dataSource;
    public final int limit;
    @NonNull
    public final List<QueueChangeListener> listeners = Collections.synchronizedList(new ArrayList<>());

    public StorageQueueImpl(@NonNull final Context context, @NonNull final DataSource dataSource, @NonNull final String name, final int limit) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.dataSource = dataSource;
        this.limit = limit;
    }

    public synchronized int length() {
        // Example: first 3 and next 5 mean item_3 and item_4 are held, giving length 2; an empty
        // file gives 0.
        return (int) (preferences.getLong("next", 0L) - preferences.getLong("first", 0L));
    }

    public synchronized boolean contains(@NonNull final String entry) {
        final long next = preferences.getLong("next", 0L);
        for (long i = preferences.getLong("first", 0L); i < next; i++) {
            if (entry.equals(preferences.getString("item_" + i, null))) {
                return true;
            }
        }
        return false;
    }

    /** Adds an entry at the end, dropping the oldest ones past the limit. */
    public synchronized void add(@NonNull final String entry) {
        final long next = preferences.getLong("next", 0L);
        preferences.edit().putString("item_" + next, entry).putLong("next", next + 1).commit();
        // The loop stops when the length is back within the limit or when removeFirst reports that
        // nothing was removed. Example with limit 2 holding item_3 and item_4: adding writes
        // item_5, the length becomes 3, and item_3 is removed. With limit 0 every added entry is
        // removed at once, yet listeners still hear Add.
        while (length() > limit && removeFirst()) { }
        notifyListeners(QueueChange.Add);
    }

    /** Removes the oldest entry and records the time. */
    public synchronized boolean removeFirst() {
        if (length() <= 0) {
            return false;
        }
        final long first = preferences.getLong("first", 0L);
        return preferences.edit()
            .remove("item_" + first)
            .putLong("first", first + 1)
            .putLong("last_remove_time_millis", System.currentTimeMillis())
            .commit();
    }

    public void notifyListeners(@NonNull final QueueChange event) {
        // The listener list is read here on the calling thread, while the loop over that result
        // runs later on the worker thread; dataSource must be a TaskManager, or the cast below
        // throws.
        final List<QueueChangeListener> snapshot = JsonValues.copyList(listeners);
        ((TaskManager) dataSource).execute(ThreadType.Worker, () -> {
            for (final QueueChangeListener listener : snapshot) {
                listener.onEvent(this, event);
            }
        });
    }
}
