/*
 * Snapshots every entry of the given SharedPreferences into values, first in the constructor and
 * again on each refresh. Each refresh builds a new map and swaps the field, so a reader holding
 * the old map never sees it change under it.
 */
package config;

import android.content.SharedPreferences;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import tracker.TrackerSettingsImpl;

/**
 * The tracker's settings as kept in its shared preferences; {@link #refresh()} reads them again
 * so a job sees what was written since. They are the tracker's settings and init gate too.
 */
@AnyThread
public final class SettingsLoader extends TrackerSettingsImpl {

    @NonNull
    public final SharedPreferences prefs;
    @NonNull
    public Map<String, ?> values = new HashMap<>();

    public SettingsLoader(@NonNull final SharedPreferences prefs) {
        this.prefs = prefs;
        refresh();
    }

    public synchronized void refresh() {
        values = new HashMap<>(prefs.getAll());
    }
}
