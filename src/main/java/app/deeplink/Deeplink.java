package app.deeplink;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.store.Store;

/**
 * Common interface of deeplinks
 * @see InstantAppDeeplink
 */
@AnyThread
public interface Deeplink {

    /**
     * Serializes the deeplink object
     * @return The deeplink object as a {@link Store}
     */
    @NonNull
    Store toJson();
}
