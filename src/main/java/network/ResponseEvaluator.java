/*
 * A callback that NetworkRequest.execute calls once per exchange.
 */
package network;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import store.Body;

/**
 * Judges the answer to a request.
 */
@AnyThread
public interface ResponseEvaluator {
    @NonNull
    ResponseAction evaluateResponse(int attemptCount, boolean success, @NonNull Body response);
}
