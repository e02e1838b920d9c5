/*
 * Read-only pair of a deeplink store and a requested path, implemented by DeeplinkOutcome; both
 * getters are declared non-null.
 */
package result;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.store.Store;

/**
 * What processing a deeplink gave: the deeplink (empty when there is none) and the path it was
 * asked for.
 */
@AnyThread
public interface DeeplinkResult {

    @NonNull
    Store getDeeplink();

    @NonNull
    String getPath();
}
