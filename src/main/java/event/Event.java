/*
 * Pairs an event name with its data store; both references are fixed at construction, though the
 * Store itself can still change.
 */
package event;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.store.Store;

/**
 * An event an app tracks: its name and the data sent with it.
 */
@AnyThread
public final class Event {

    @NonNull
    public final String name;
    @NonNull
    public final Store data;

    public Event(@NonNull final String name, @NonNull final Store data) {
        this.name = name;
        this.data = data;
    }
}
