// Stand-in for the tracker's identity link protocol: posts one link and keeps it once sent.
package attribution;

import androidx.annotation.NonNull;

import app.payload.TypeResolver;
import app.store.JsonStore;
import app.store.Store;
import datastore.DataStore;
import prefs.Preferences;
import state.StateStore;
import tasks.NetworkTask;
import tracker.TrackerConfig;
import tracker.TrackerListener;

public final class IdentityLinkTask extends NetworkTask {

    @NonNull
    public final String name;
    @NonNull
    public final String value;

    public IdentityLinkTask(@NonNull final TrackerListener host, @NonNull final DataStore dataStore, @NonNull final TrackerConfig config, @NonNull final Preferences preferences, @NonNull final StateStore stateStore, @NonNull final String name, @NonNull final String value) {
        super(host, dataStore, config, false);
        this.name = name;
        this.value = value;
    }

    @Override
    protected boolean exchange() {
        final Store link = JsonStore.empty();
        link.putString(name, value);
        final Store data = JsonStore.empty();
        data.putStore("identity_link", link);
        if (!send(TypeResolver.IdentityLink, data, 1).success) {
            return false;
        }
        dataStore.getProfileStore().putIdentityLink(name, value);
        return true;
    }
}
