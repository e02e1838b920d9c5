// Stand-in for the tracker's geofence protocol, which has no payload kind here: a run does
// nothing and completes.
package geofence;

import androidx.annotation.NonNull;

import datastore.DataStore;
import prefs.Preferences;
import state.StateStore;
import tasks.NetworkTask;
import tracker.TrackerConfig;
import tracker.TrackerListener;

public final class GeofenceTask extends NetworkTask {

    public GeofenceTask(@NonNull final TrackerListener host, @NonNull final DataStore dataStore, @NonNull final TrackerConfig config, @NonNull final Preferences preferences, @NonNull final StateStore stateStore) {
        super(host, dataStore, config, false);
    }

    @Override
    protected boolean exchange() {
        return true;
    }
}
