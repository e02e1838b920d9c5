/*
 * Reads the stored metadata JSON afresh on each getValue call and returns an empty store when none
 * is stored; there is no setter and no cached copy.
 */
package datastore;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.prefs.PrefStore;
import app.store.Store;

/**
 * The metadata part of the data store: the app's metadata values kept in the store's prefs.
 */
@AnyThread
public final class MetadataStore {

    @NonNull
    public final PrefStore prefs;

    public MetadataStore(@NonNull final PrefStore prefs) {
        this.prefs = prefs;
    }

    @NonNull
    public Store getValue() {
        return InitStore.stored(prefs, "metadata.value");
    }
}
