/*
 * Connects three caches to one cached thread pool: the fetch handler writes into the fetched
 * cache, the config source is given the activated and defaults caches, and activate copies fetched
 * values into the activated cache. The fetch handler also gets the remote_config_settings shared
 * preferences.
 */
package remote;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import configdata.ConfigValues;
import remoteconfig.ConfigSource;

/**
 * The remote config client: defaults, fetched and active values, the fetch handler that fills the
 * fetched values, and activation, which makes fetched values the active ones.
 */
public class ConfigClient {
    public final Context context;
    public final Executor executor = Executors.newCachedThreadPool();
    public final ConfigCache defaultsCache = new ConfigCache();
    public final ConfigCache fetchedCache = new ConfigCache();
    public final ConfigCache activatedCache = new ConfigCache();
    public final ConfigSource configSource = new ConfigSource(executor, activatedCache, defaultsCache);
    public final ConfigFetchHandler fetchHandler;

    public ConfigClient(Context context) {
        this.context = context;
        fetchHandler = new ConfigFetchHandler(executor, fetchedCache,
                context.getSharedPreferences("remote_config_settings", Context.MODE_PRIVATE));
    }

    /**
     * Makes the fetched values active when they are newer than the active ones. The task's result
     * tells whether they were.
     */
    public Task<Boolean> activate() {
        ConfigValues fetched = fetchedCache.values;
        ConfigValues active = activatedCache.values;
        // Returns false when nothing has been fetched, or when the fetched time is not strictly
        // after the active one. The fetched cache is not cleared, so a second activate with equal
        // times returns false.
        if (fetched == null || (active != null && !fetched.fetchTime.after(active.fetchTime))) {
            return Tasks.forResult(false);
        }
        // put returns a completed, successful task, so the continuation yields true.
        return activatedCache.put(fetched).continueWith(executor, Task::isSuccessful);
    }
}
