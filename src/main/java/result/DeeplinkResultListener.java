/*
 * A single callback that receives each processed deeplink result, declared non-null.
 */
package result;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

/**
 * Told of a processed deeplink, on the main thread.
 */
@AnyThread
public interface DeeplinkResultListener {
    @MainThread
    void onResult(@NonNull DeeplinkResult result);
}
