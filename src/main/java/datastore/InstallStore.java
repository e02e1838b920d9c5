/*
 * Gives a stable device id and install time by generating each on first construction and writing
 * it back. The custom device id, stored app key and override flag have no cached copy: they are
 * read from and written to prefs on every call.
 */
package datastore;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

import app.prefs.PrefStore;

/**
 * The install part of the data store, kept in the store's prefs: the device id made on the first
 * run, the time of that run, a custom device id, the app key the install was sent with and
 * whether override mode is on.
 */
@AnyThread
public final class InstallStore {

    @NonNull
    public final PrefStore prefs;
    @NonNull
    private final String deviceId;
    private final long installTime;

    public InstallStore(@NonNull final PrefStore prefs) {
        this.prefs = prefs;
        final String stored = prefs.getString("install.device_id", null);
        // A random UUID is made only when no id is stored; writing it back at once makes later
        // runs reuse it.
        deviceId = stored != null ? stored : UUID.randomUUID().toString();
        prefs.putString("install.device_id", deviceId);
        // The current time is only the default for a missing entry, so the first construction
        // fixes the install time.
        installTime = prefs.getLong("install.time", System.currentTimeMillis());
        prefs.putLong("install.time", installTime);
    }

    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    public long getInstallTime() {
        return installTime;
    }

    @Nullable
    public String getCustomDeviceId() {
        return prefs.getString("install.custom_device_id", null);
    }

    @Nullable
    public String getStoredAppKey() {
        return prefs.getString("install.app_key", null);
    }

    /** Keeps the app key an install was sent with. */
    public void setStoredAppKey(@NonNull final String appKey) {
        prefs.putString("install.app_key", appKey);
    }

    public boolean isOverrideActive() {
        return prefs.getBoolean("install.override_active", false);
    }

    public void setOverrideActive(final boolean active) {
        prefs.putBoolean("install.override_active", active);
    }
}
