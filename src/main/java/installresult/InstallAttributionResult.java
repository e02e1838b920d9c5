package installresult;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.store.Store;

/**
 * What an install attribution request gave, as handed to its listeners.
 */
@AnyThread
public interface InstallAttributionResult {

    /** The raw attribution data. */
    @NonNull
    Store getJson();

    /** If attribution data was obtained. */
    boolean isRetrieved();

    /** If the data names a network. */
    boolean hasNetworkId();

    /** If this is the first install on the device. */
    boolean isFirstInstall();
}
