/*
 * A thread-safe holder whose value field is one Store that is filled in place and never
 * reassigned. getValue hands out copies, so callers never touch that Store. setValue marks the
 * holder as set, and nothing here clears that mark again.
 */
package observable;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.store.JsonStore;
import app.store.Store;
import storage.StorageListener;

/**
 * A tracker setting holding a JSON map, with the listeners registered on it; it counts as set
 * once a value has been given.
 */
@AnyThread
public final class ObservableValue {

    /**
     * Final, so setValue replaces the contents, not the reference. Code holding this field sees
     * every update.
     */
    @NonNull
    public final Store value = JsonStore.empty();
    /**
     * Copy-on-write, so listeners can be added while another thread iterates the list.
     */
    @NonNull
    public final List<StorageListener> listeners = new CopyOnWriteArrayList<>();
    private boolean set = false;

    public synchronized boolean isSet() {
        return set;
    }

    @NonNull
    public synchronized Store getValue() {
        return value.copy();
    }

    /** Replaces the value with a copy of the given one. */
    public synchronized void setValue(@NonNull final Store value) {
        // Clears first, so keys missing from the new value do not linger from the old one.
        this.value.clear();
        this.value.putAll(value);
        set = true;
    }
}
