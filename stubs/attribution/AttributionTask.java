// Stand-in for the tracker's install attribution protocol: asks the backend for attribution,
// honouring its retry times, and tells its listeners what it got.
package attribution;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.payload.TypeResolver;
import app.store.JsonStore;
import app.store.Store;
import app.throttle.RateGate;
import datastore.DataStore;
import network.NetworkResponse;
import prefs.Preferences;
import state.StateStore;
import tasks.NetworkTask;
import tracker.TrackerConfig;
import tracker.TrackerListener;

public final class AttributionTask extends NetworkTask {

    /** The attempts made before giving up. */
    public static final int MAX_ATTEMPTS = 5;

    @NonNull
    public final List<InstallAttributionListener> listeners = new ArrayList<>();
    /** The install attribution, once retrieved. */
    @Nullable
    public InstallAttribution attribution = null;

    public AttributionTask(@NonNull final TrackerListener host, @NonNull final DataStore dataStore, @NonNull final TrackerConfig config, @NonNull final Preferences preferences, @NonNull final StateStore stateStore, @NonNull final RateGate rateGate) {
        super(host, dataStore, config, false);
    }

    @Override
    protected boolean exchange() {
        for (int attempt = 1; attempt <= MAX_ATTEMPTS && isRunning(); attempt++) {
            final NetworkResponse response = send(TypeResolver.GetAttribution, JsonStore.empty(), attempt);
            if (response.success) {
                final Store data = response.json.getStore("data", true);
                final InstallAttribution retrieved = new InstallAttributionResponse(data.getStore("attribution", true), System.currentTimeMillis(), dataStore.getInstallStore().getDeviceId(), data.getBoolean("first_install", false));
                synchronized (this) {
                    attribution = retrieved;
                }
                return true;
            }
            if (!response.retry) {
                return false;
            }
            try {
                Thread.sleep(response.retryDelayMillis);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onCompleted() {
        final List<InstallAttributionListener> waiting;
        synchronized (this) {
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (final InstallAttributionListener listener : waiting) {
            listener.onInstallAttribution(attribution.getResult());
        }
    }
}
