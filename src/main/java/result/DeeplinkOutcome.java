/*
 * Value class holding a deeplink store and a requested path in final fields that only the
 * constructor sets.
 */
package result;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.store.JsonStore;
import app.store.Store;

/**
 * An immutable deeplink result.
 */
@AnyThread
public final class DeeplinkOutcome implements DeeplinkResult {

    @NonNull
    private final Store deeplink;
    @NonNull
    private final String path;

    /** No deeplink, no path. */
    public DeeplinkOutcome() {
        // Uses JsonStore.empty() and an empty string, so neither getter returns null.
        this(JsonStore.empty(), "");
    }

    public DeeplinkOutcome(@NonNull final Store deeplink, @NonNull final String path) {
        this.deeplink = deeplink;
        this.path = path;
    }

    @NonNull
    @Override
    public Store getDeeplink() {
        // Hands back the stored object itself, not a copy.
        return deeplink;
    }

    @NonNull
    @Override
    public String getPath() {
        return path;
    }
}
