/*
 * Pairs a rotation id with its entry URLs; the constructor keeps the caller's array exactly as
 * given.
 */
package rotation;

import android.net.Uri;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * A rotation: its id, and the init URLs the init task goes through in turn while it is in force.
 */
@AnyThread
public final class RotationImpl implements Rotation {

    private final int id;
    @NonNull
    private final Uri[] entries;

    public RotationImpl(final int id, @NonNull final Uri[] entries) {
        this.id = id;
        this.entries = entries;
    }

    public int getId() {
        return id;
    }

    @NonNull
    public Uri[] getEntries() {
        // Returns a copy, so callers cannot reorder or replace the held entries.
        return entries.clone();
    }
}
