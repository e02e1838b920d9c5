/*
 * A single callback with no arguments, so the listener must read the new state itself.
 */
package properties;

import androidx.annotation.AnyThread;

/**
 * Told when the property flags or rules change what may be sent.
 */
@AnyThread
public interface PropertyStoreListener {
    void onPropertiesChanged();
}
