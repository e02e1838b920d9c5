/*
 * In-memory holder of one ConfigValues, which is read and replaced through Tasks that are already
 * complete.
 */
package remote;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import configdata.ConfigValues;

/**
 * Holds one set of config values in memory: the defaults, the fetched or the active ones.
 */
public class ConfigCache {
    /**
     * Volatile, so a value put on one thread is seen by readers on another without locking.
     */
    public volatile ConfigValues values;

    /** Reads the values held, null when there are none. */
    public Task<ConfigValues> get() {
        return Tasks.forResult(values);
    }

    /** Replaces the values held. */
    public Task<ConfigValues> put(ConfigValues newValues) {
        values = newValues;
        return Tasks.forResult(newValues);
    }
}
