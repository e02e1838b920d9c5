/*
 * Wraps SharedPreferences with synchronized typed reads and writes, and relays change events to
 * registered listeners. Reads look up the raw value in getAll and let JsonValues convert it with
 * the caller's default instead of using the typed SharedPreferences getters. Writes go through
 * apply, so each returns before the change reaches disk. The store registers itself for change
 * events at construction, and each change is posted to the task manager's handler, which calls a
 * snapshot of the listeners.
 */
package app.prefs;

import android.content.SharedPreferences;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.store.Store;
import app.task.TaskManager;
import app.task.TaskRunnable;
import app.settings.TrackerSettings;
import util.JsonValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every accessor and mutator is synchronized on the store instance, so calls from different
 * threads run one at a time.
 */
@AnyThread
public final class PrefStore implements PrefsApi, SharedPreferences.OnSharedPreferenceChangeListener
{
    @NonNull
    public final SharedPreferences prefs;
    @NonNull
    public final TrackerSettings dispatcher;

    @NonNull
    public final List<PrefsListener> listeners = Collections.synchronizedList(new ArrayList<>());

    // region Init
    @WorkerThread
    public PrefStore(@NonNull SharedPreferences prefs,
                     @NonNull TrackerSettings dispatcher)
    {
        this.prefs = prefs;
        this.dispatcher = dispatcher;
        // SharedPreferences keeps its change listeners weakly, so this store receives events only
        // while something else holds a reference to it.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }
    // endregion

    // region Access
    public synchronized @Nullable Boolean getBoolean(@NonNull String key, @Nullable Boolean defaultValue) {
        // getAll holds values of every stored type, so the raw object can be converted regardless
        // of how it was written. The default may be null.
        return JsonValues.optBoolean(prefs.getAll().get(key), defaultValue);
    }

    public synchronized @Nullable Integer getInt(@NonNull String key, @Nullable Integer defaultValue) {
        return JsonValues.optInt(prefs.getAll().get(key), defaultValue);
    }

    public synchronized @Nullable Long getLong(@NonNull String key, @Nullable Long defaultValue) {
        return JsonValues.optLong(prefs.getAll().get(key), defaultValue);
    }

    public synchronized @Nullable String getString(@NonNull String key, @Nullable String defaultValue) {
        return JsonValues.optString(prefs.getAll().get(key), defaultValue);
    }

    /**
     * The key is read as a string, with null when it is absent, and parsed into a Store.
     * defaultOnFail is passed to the parser unchanged.
     */
    public synchronized @Nullable Store getJsonElement(@NonNull String key, boolean defaultOnFail) {
        return JsonValues.parseStore(JsonValues.optString(prefs.getAll().get(key), null), defaultOnFail);
    }
    // endregion

    // region Mutate
    public synchronized void putBoolean(@NonNull String key, boolean value) {
        // The change listener below fires on the main thread after this edit, not before apply
        // returns.
        prefs.edit().putBoolean(key, value).apply();
    }

    public synchronized void putInt(@NonNull String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public synchronized void putLong(@NonNull String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public synchronized void putString(@NonNull String key, @NonNull String value) {
        prefs.edit().putString(key, value).apply();
    }

    public synchronized void putJsonElement(@NonNull String key, @NonNull Store element) {
        // JSON elements are stored in their string form, which getJsonElement parses back.
        prefs.edit().putString(key, element.toString()).apply();
    }

    public synchronized void remove(@NonNull String key) {
        prefs.edit().remove(key).apply();
    }
    // endregion

    // region Listener
    @Override
    public synchronized void onSharedPreferenceChanged(@NonNull SharedPreferences sharedPreferences, @NonNull final String key) {
        // Notify a snapshot of the listeners on the task manager's handler
        final List<PrefsListener> snapshot = JsonValues.copyList(listeners);
        // With no listeners, nothing is posted to the handler.
        if (snapshot.isEmpty()) {
            return;
        }

        // The cast requires the dispatcher given to the constructor to be a TaskManager, otherwise
        // a ClassCastException is thrown on the first change.
        TaskManager taskManager = (TaskManager) dispatcher;
        // Listeners run later on the handler's thread, so the snapshot keeps the list fixed even
        // if listeners are added or removed meanwhile.
        taskManager.threads.handler.post(new TaskRunnable(taskManager, new Runnable() {
            @WorkerThread
            @Override
            public void run() {
                for (PrefsListener listener : snapshot) {
                    listener.onPrefChanged(PrefStore.this, key);
                }
            }
        }));
    }
    // endregion
}
