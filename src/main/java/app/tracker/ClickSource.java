/*
 * A profile source with no state and no load step of its own; it inherits the empty start and only
 * carries the profile prefs.
 */
package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.prefs.PrefStore;

/**
 * The profile's click part; the clicks themselves wait in the profile's clicks queue.
 */
@AnyThread
public final class ClickSource extends ProfileSource {

    public ClickSource(@NonNull final PrefStore prefs) {
        super(prefs);
    }
}
