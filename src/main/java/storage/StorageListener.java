package storage;

import androidx.annotation.AnyThread;

/**
 * A listener registered on a stored tracker setting.
 */
@AnyThread
public interface StorageListener {
}
