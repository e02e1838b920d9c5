package config;

import android.content.SharedPreferences;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.settings.TrackerSettings;

/**
 * The tracker's settings as kept in its shared preferences; {@link #refresh()} reads them again
 * so a job sees what was written since.
 */
@AnyThread
public final class SettingsLoader implements TrackerSettings {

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
