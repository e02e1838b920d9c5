// Stand-in for the tracker's install protocol: posts an install payload, carrying the app's
// limit-ad-tracking flag when it is given one, and keeps what was sent.
package attribution;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.payload.TypeResolver;
import app.store.JsonStore;
import app.store.Store;
import datastore.DataStore;
import prefs.Preferences;
import state.StateStore;
import tasks.NetworkTask;
import tracker.TrackerConfig;
import tracker.TrackerListener;

public final class InstallTask extends NetworkTask {

    @Nullable
    public final Boolean appLimitAdTracking;

    public InstallTask(@NonNull final TrackerListener host, @NonNull final DataStore dataStore, @NonNull final TrackerConfig config, @NonNull final Preferences preferences, @NonNull final StateStore stateStore, @Nullable final Boolean appLimitAdTracking) {
        super(host, dataStore, config, false);
        this.appLimitAdTracking = appLimitAdTracking;
    }

    /** An install task carrying the flag. */
    @NonNull
    public static InstallTask create(@NonNull final TrackerListener host, @NonNull final DataStore dataStore, @NonNull final TrackerConfig config, @NonNull final Preferences preferences, @NonNull final StateStore stateStore, final boolean appLimitAdTracking) {
        return new InstallTask(host, dataStore, config, preferences, stateStore, appLimitAdTracking);
    }

    @Override
    protected boolean exchange() {
        final Store data = JsonStore.empty();
        if (appLimitAdTracking != null) {
            data.putBoolean("app_limit_ad_tracking", appLimitAdTracking);
        }
        if (!send(TypeResolver.Install, data, 1).success) {
            return false;
        }
        if (appLimitAdTracking != null) {
            dataStore.getProfileStore().setAppLimitAdTracking(appLimitAdTracking);
        }
        final String appKey = config.getEffectiveKey();
        if (appKey != null) {
            dataStore.getInstallStore().setStoredAppKey(appKey);
        }
        return true;
    }
}
