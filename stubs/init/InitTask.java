// Stand-in for the tracker's init protocol: posts an init payload and stores the backend's answer
// as the init response.
package init;

import androidx.annotation.NonNull;

import app.payload.TypeResolver;
import app.store.JsonStore;
import datastore.DataStore;
import network.NetworkResponse;
import prefs.Preferences;
import state.StateStore;
import tasks.NetworkTask;
import tracker.TrackerConfig;
import tracker.TrackerListener;

/** Completed once an init response is stored, from this run or an earlier one. */
public final class InitTask extends NetworkTask {

    public InitTask(@NonNull final TrackerListener host, @NonNull final DataStore dataStore, @NonNull final TrackerConfig config, @NonNull final Preferences preferences, @NonNull final StateStore stateStore) {
        super(host, dataStore, config, false);
    }

    @Override
    public boolean isCompleted() {
        return super.isCompleted() || dataStore.getInitStore().isReady();
    }

    @Override
    protected boolean exchange() {
        final NetworkResponse response = send(TypeResolver.Init, JsonStore.empty(), 1);
        if (response.success) {
            dataStore.getInitStore().setResponse(response.json.getStore("data", true));
        }
        return response.success;
    }
}
