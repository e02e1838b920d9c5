/*
 * Base for profile parts that share one PrefStore. Subclasses override start to load their fields,
 * and the synchronized empty default leaves a part with nothing stored unchanged.
 */
package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.prefs.PrefStore;
import startable.Startable;

/**
 * A part of the profile kept in the profile's prefs; starting it loads what they hold.
 */
@AnyThread
public abstract class ProfileSource implements Startable {

    @NonNull
    public final PrefStore prefs;

    protected ProfileSource(@NonNull final PrefStore prefs) {
        this.prefs = prefs;
    }

    @WorkerThread
    @Override
    public synchronized void start() {
    }
}
