package state;

import androidx.annotation.AnyThread;

/**
 * The tracker state the controller's tasks share; {@link StateStoreImpl} is the implementation.
 */
@AnyThread
public interface StateStore {
}
