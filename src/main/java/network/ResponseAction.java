/*
 * The verdict a ResponseEvaluator returns. NetworkRequest.execute copies success and retry into
 * the NetworkResponse. It resolves the delay first.
 */
package network;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * What to do about an answer: whether it succeeded, whether to send again and after how long.
 */
@AnyThread
public final class ResponseAction {

    /**
     * Overrides the HTTP 2xx check that NetworkRequest computes.
     */
    public final boolean success;
    public final boolean retry;
    /** The wait before sending again; negative leaves it to the request's retry waterfall. */
    public final long retryDelayMillis;

    public ResponseAction(final boolean success, final boolean retry, final long retryDelayMillis) {
        this.success = success;
        this.retry = retry;
        this.retryDelayMillis = retryDelayMillis;
    }

    /** Send again after the retry waterfall's wait. */
    @NonNull
    public static ResponseAction retry() {
        // Not a success, retry wanted, and -1 so the delay comes from the waterfall.
        return new ResponseAction(false, true, -1L);
    }
}
