package datastore;

import androidx.annotation.AnyThread;

/**
 * The tracker's data store as payloads are handed it; {@link DataStoreImpl} is the implementation.
 */
@AnyThread
public interface DataStore {
}
