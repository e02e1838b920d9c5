/*
 * A single-method callback; by its contract the result it receives is never null.
 */
package attribution;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import installresult.InstallAttributionResult;

/**
 * Told when install attribution has been retrieved.
 */
@AnyThread
public interface InstallAttributionListener {
    void onInstallAttribution(@NonNull InstallAttributionResult result);
}
