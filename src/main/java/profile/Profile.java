package profile;

import androidx.annotation.AnyThread;

/**
 * A profile listed in the validation config; ProfileImpl is its deserialized implementation.
 */
@AnyThread
public interface Profile {
}
