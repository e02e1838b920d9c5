/*
 * Loads the rotation values and any stored init response from the shared prefs at construction.
 * After that, setters keep the fields and the prefs in step by assigning each value and writing it
 * through. apply maps the response into an InitResponse. The static stored helper also serves
 * ProfileStore and MetadataStore for reading a JSON entry with an empty default.
 */
package datastore;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.prefs.PrefStore;
import app.store.JsonParseException;
import app.store.JsonStore;
import app.store.Store;
import app.store.StoreMapper;
import init.InitResponse;

/**
 * The init part of the data store: the last init response and the init rotation state, kept in
 * the store's prefs. It is ready once an init response has been stored.
 */
@AnyThread
public final class InitStore {

    @NonNull
    public final PrefStore prefs;
    /**
     * The rotation fields are public and can be read without the lock; only the setters persist
     * them under their init. keys.
     */
    public int rotationId;
    public int rotationIndex;
    public boolean rotationFlag;
    private boolean ready;
    @NonNull
    private InitResponse response = new InitResponse();

    public InitStore(@NonNull final PrefStore prefs) {
        this.prefs = prefs;
        rotationId = prefs.getInt("init.rotation_id", 0);
        rotationIndex = prefs.getInt("init.rotation_index", 0);
        rotationFlag = prefs.getBoolean("init.rotation_flag", false);
        final Store stored = prefs.getJsonElement("init.response", false);
        // Without a stored response the store stays not ready, and getResponse returns a default
        // InitResponse.
        if (stored != null) {
            apply(stored);
        }
    }

    /** What the prefs hold under the key, or an empty store. */
    @NonNull
    static Store stored(@NonNull final PrefStore prefs, @NonNull final String key) {
        final Store stored = prefs.getJsonElement(key, false);
        return stored != null ? stored : JsonStore.empty();
    }

    @NonNull
    public synchronized InitResponse getResponse() {
        return response;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    /** Stores an init response; one that does not map leaves the defaults in force. */
    public synchronized void setResponse(@NonNull final Store json) {
        // The raw JSON is written before it is mapped, so a response that cannot be mapped is
        // still kept and reloaded on the next start.
        prefs.putJsonElement("init.response", json);
        apply(json);
    }

    public synchronized void setRotationId(final int rotationId) {
        this.rotationId = rotationId;
        prefs.putInt("init.rotation_id", rotationId);
    }

    public synchronized void setRotationIndex(final int rotationIndex) {
        this.rotationIndex = rotationIndex;
        prefs.putInt("init.rotation_index", rotationIndex);
    }

    public synchronized void setRotationFlag(final boolean rotationFlag) {
        this.rotationFlag = rotationFlag;
        prefs.putBoolean("init.rotation_flag", rotationFlag);
    }

    private void apply(@NonNull final Store json) {
        try {
            response = StoreMapper.fromStore(json, InitResponse.class);
        } catch (final JsonParseException e) {
            response = new InitResponse();
        }
        // Set whether or not mapping succeeded, so ready means a response was stored, not that it
        // mapped.
        ready = true;
    }
}
