// Stand-in for the tracker's push token protocol: posts a push token payload.
package push;

import androidx.annotation.NonNull;

import app.payload.TypeResolver;
import app.store.JsonStore;
import datastore.DataStore;
import tasks.NetworkTask;
import tracker.TrackerConfig;
import tracker.TrackerListener;

public final class PushTask extends NetworkTask {

    public PushTask(@NonNull final TrackerListener host, @NonNull final DataStore dataStore, @NonNull final TrackerConfig config) {
        super(host, dataStore, config, false);
    }

    @Override
    protected boolean exchange() {
        return send(TypeResolver.PushTokenAdd, JsonStore.empty(), 1).success;
    }
}
