/*
 * Bundles four shared objects into public final fields that the constructor sets once, so every
 * task holding this store sees the same data store, config, storage and preferences instances. It
 * keeps references only: nothing here copies or changes them, and any locking is left to those
 * objects.
 */
package state;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import datastore.DataStore;
import prefs.Preferences;
import storage.Storage;
import tracker.TrackerConfig;

/**
 * The tracker state the controller's tasks share: its data store, config, storage and
 * preferences.
 */
@AnyThread
public final class StateStoreImpl implements StateStore {

    @NonNull
    public final DataStore dataStore;
    @NonNull
    public final TrackerConfig config;
    @NonNull
    public final Storage storage;
    @NonNull
    public final Preferences preferences;

    public StateStoreImpl(@NonNull final DataStore dataStore, @NonNull final TrackerConfig config, @NonNull final Storage storage, @NonNull final Preferences preferences) {
        this.dataStore = dataStore;
        this.config = config;
        this.storage = storage;
        this.preferences = preferences;
    }
}
