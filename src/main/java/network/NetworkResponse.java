/*
 * The result that NetworkRequest.execute returns. It holds the evaluator's verdict and the answer
 * as a Store.
 */
package network;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.store.Store;

/**
 * The judged answer to a request: success, whether to send again and when, and the answer's JSON.
 */
@AnyThread
public final class NetworkResponse {

    /**
     * The evaluator's verdict, not the raw HTTP 2xx check.
     */
    public final boolean success;
    public final boolean retry;
    /**
     * Already resolved by execute. Any negative value from the evaluator has been replaced with a
     * retryWaterfall entry.
     */
    public final long retryDelayMillis;
    /** The answer as JSON; empty when it was not JSON. */
    @NonNull
    public final Store json;

    public NetworkResponse(final boolean success, final boolean retry, final long retryDelayMillis, @NonNull final Store json) {
        this.success = success;
        this.retry = retry;
        this.retryDelayMillis = retryDelayMillis;
        this.json = json;
    }
}
