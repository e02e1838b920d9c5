/*
 * Keeps the last init response in the profile prefs under "attribution.init_response", parses it
 * into an InitResponse and republishes its install referrer timing through one shared SourceValue.
 * start loads the stored JSON, and setResponse writes new JSON first and then applies it. Both go
 * through apply under this object's lock, so the response and the timings always change together.
 */
package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.prefs.PrefStore;
import app.store.JsonParseException;
import app.store.Store;
import app.store.StoreMapper;
import init.InitResponse;
import timing.Timing;

/**
 * The init response the profile last stored, with the install referrer timings it gives.
 */
@AnyThread
public final class AttributionSource extends ProfileSource {

    @NonNull
    public InitResponse response = new InitResponse();
    @NonNull
    public final SourceValue<Timing> timings = new SourceValue<>(response.getInstallReferrer());

    public AttributionSource(@NonNull final PrefStore prefs) {
        super(prefs);
    }

    @WorkerThread
    @Override
    public synchronized void start() {
        final Store stored = prefs.getJsonElement("attribution.init_response", false);
        if (stored != null) {
            apply(stored);
        }
    }

    /** Stores a new init response and takes its settings. */
    public synchronized void setResponse(@NonNull final Store json) {
        prefs.putJsonElement("attribution.init_response", json);
        apply(json);
    }

    @NonNull
    public synchronized InitResponse getResponse() {
        return response;
    }

    @NonNull
    public SourceValue<Timing> getTimings() {
        return timings;
    }

    private void apply(@NonNull final Store json) {
        try {
            response = StoreMapper.fromStore(json, InitResponse.class);
        } catch (final JsonParseException e) {
            response = new InitResponse();
        }
        timings.setValue(response.getInstallReferrer());
    }
}
