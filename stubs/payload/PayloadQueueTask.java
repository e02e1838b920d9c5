// Stand-in for the tracker's payload queue protocol: no queue is handed it, so a run only takes
// its turn at the rate gate; it is pending again after each run.
package payload;

import androidx.annotation.NonNull;

import app.throttle.RateGate;
import datastore.DataStore;
import prefs.Preferences;
import state.StateStore;
import tasks.NetworkTask;
import tracker.TrackerConfig;
import tracker.TrackerListener;

public final class PayloadQueueTask extends NetworkTask {

    @NonNull
    public final RateGate rateGate;

    public PayloadQueueTask(@NonNull final TrackerListener host, @NonNull final DataStore dataStore, @NonNull final TrackerConfig config, @NonNull final Preferences preferences, @NonNull final StateStore stateStore, @NonNull final RateGate rateGate) {
        super(host, dataStore, config, true);
        this.rateGate = rateGate;
    }

    @Override
    protected boolean exchange() {
        return rateGate.acquire().granted;
    }
}
