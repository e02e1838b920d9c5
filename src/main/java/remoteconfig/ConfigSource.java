/*
 * Holds the activated and default caches, a listener set and an executor, all handed in by its
 * creator. The listener set is a plain HashSet with no locking of its own.
 */
package remoteconfig;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import callbacks.ConfigUpdateListener;
import configdata.ConfigValues;
import remote.ConfigCache;

/**
 * Where parameter values are read: the active config first, then the defaults. Listeners are told
 * of each read on the executor.
 */
public class ConfigSource {
    public final ConfigCache activatedConfigs;
    public final ConfigCache defaultConfigs;
    public final Set<ConfigUpdateListener> listeners = new HashSet<>();
    public final Executor executor;

    public ConfigSource(Executor executor, ConfigCache activatedConfigs, ConfigCache defaultConfigs) {
        this.executor = executor;
        this.activatedConfigs = activatedConfigs;
        this.defaultConfigs = defaultConfigs;
    }

    /** The values a cache holds now, or null when it holds none. */
    public static ConfigValues getCachedValues(ConfigCache cache) {
        // Reads the volatile field directly, so the current values come back at once without going
        // through a Task.
        return cache.values;
    }
}
