/*
 * Referrer outcome that converts to a Store and reports whether gathering happened.
 */
package referrer;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.store.Store;

@AnyThread
public interface ReferrerDetails {
    @NonNull Store toMap();
    boolean isGathered();
}
