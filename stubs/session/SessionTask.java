// Stand-in for the tracker's session protocol: posts a session begin payload.
package session;

import androidx.annotation.NonNull;

import app.payload.TypeResolver;
import app.store.JsonStore;
import datastore.DataStore;
import tasks.NetworkTask;
import tracker.TrackerConfig;
import tracker.TrackerListener;

public final class SessionTask extends NetworkTask {

    public SessionTask(@NonNull final TrackerListener host, @NonNull final DataStore dataStore, @NonNull final TrackerConfig config) {
        super(host, dataStore, config, false);
    }

    @Override
    protected boolean exchange() {
        return send(TypeResolver.SessionBegin, JsonStore.empty(), 1).success;
    }
}
