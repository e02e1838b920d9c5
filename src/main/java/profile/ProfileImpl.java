package profile;

import androidx.annotation.AnyThread;

/**
 * A profile read from the validation config's "profiles" array.
 */
@AnyThread
public final class ProfileImpl implements Profile {

    public ProfileImpl() {
    }
}
