package storage;

import androidx.annotation.AnyThread;

/**
 * Where the tracker's tasks keep what they store; {@link StorageImpl} is the implementation.
 */
@AnyThread
public interface Storage {
}
