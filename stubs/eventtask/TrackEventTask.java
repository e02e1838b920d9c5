// Stand-in for the tracker's event protocol: posts the event's payload.
package eventtask;

import androidx.annotation.NonNull;

import app.payload.TypeResolver;
import app.store.Store;
import datastore.DataStore;
import event.Event;
import prefs.Preferences;
import state.StateStore;
import tasks.NetworkTask;
import tracker.TrackerConfig;
import tracker.TrackerListener;

public final class TrackEventTask extends NetworkTask {

    @NonNull
    public final Event event;

    public TrackEventTask(@NonNull final TrackerListener host, @NonNull final DataStore dataStore, @NonNull final TrackerConfig config, @NonNull final Preferences preferences, @NonNull final StateStore stateStore, @NonNull final Event event) {
        super(host, dataStore, config, false);
        this.event = event;
    }

    @Override
    protected boolean exchange() {
        final Store data = event.data.copy();
        data.putString("event_name", event.name);
        return send(TypeResolver.Event, data, 1).success;
    }
}
