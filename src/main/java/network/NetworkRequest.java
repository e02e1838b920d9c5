/*
 * Performs one HTTP exchange per execute call and turns the outcome into a NetworkResponse. A
 * non-null body makes it a UTF-8 JSON POST; otherwise HttpURLConnection's default GET is used. The
 * raw outcome is a 2xx check plus the response text. That outcome goes to the ResponseEvaluator,
 * whose action decides success and retry. A negative retry delay from the evaluator is replaced by
 * an entry from retryWaterfall.
 */
package network;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import log.TaggedLogger;
import logging.LogFactory;
import store.Body;
import store.JsonBody;

/**
 * One HTTP exchange: a POST of a JSON body, or a GET without one, judged by an evaluator.
 */
@AnyThread
public final class NetworkRequest {

    /**
     * Tagged "Tracker"/"NetworkRequest". Failures are written through its sink at DEBUG.
     */
    @NonNull
    private static final TaggedLogger LOGGER = new TaggedLogger(LogFactory.getSink(), "Tracker", "NetworkRequest");

    @NonNull
    public final Context context;
    @NonNull
    public final Uri uri;
    @Nullable
    public final Body body;

    /** The waits before each retry, by attempt; the last one repeats. */
    @Nullable
    public long[] retryWaterfall = null;

    public NetworkRequest(@NonNull final Context context, @NonNull final Uri uri, @Nullable final Body body) {
        this.context = context;
        this.uri = uri;
        this.body = body;
    }

    /**
     * Synchronized, so two threads sharing one request cannot run overlapping exchanges or read
     * retryWaterfall mid-change.
     */
    @WorkerThread
    @NonNull
    public synchronized NetworkResponse execute(final int attemptCount, final int timeoutMillis, @NonNull final ResponseEvaluator evaluator) {
        // These initial values survive any exception, so the evaluator is still called after a
        // connection failure.
        boolean success = false;
        String answer = "";
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Try-with-resources closes the body stream before the response is requested.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Reading the response code is the step that waits for the server's answer.
            final int code = connection.getResponseCode();
            // Only codes 200 to 299 count as success. For example, 204 is a success, while 301 and
            // 404 are not.
            success = code >= 200 && code < 300;
            // A non-2xx answer is read from the error stream, which can be null. read() treats
            // null as no content.
            answer = read(success ? connection.getInputStream() : connection.getErrorStream());
            connection.disconnect();
        } catch (final IOException | RuntimeException error) {
            LOGGER.sink.log(Log.DEBUG, LOGGER.sdkName, LOGGER.className, "Request to " + uri + " failed: " + error);
        }
        final JsonBody response = JsonBody.fromText(answer);
        // The evaluator gets the raw 2xx flag and can override it. Its action's success, not this
        // local flag, is what the caller sees.
        final ResponseAction action = evaluator.evaluateResponse(attemptCount, success, response);
        // For example, ResponseAction.retry() carries -1, so the delay comes from the waterfall.
        final long delay = action.retryDelayMillis >= 0 ? action.retryDelayMillis : waterfallDelay(attemptCount);
        return new NetworkResponse(action.success, action.retry, delay, response.asStore());
    }

    private long waterfallDelay(final int attemptCount) {
        // With no waterfall, a deferred retry waits 0 ms.
        if (retryWaterfall == null || retryWaterfall.length == 0) {
            return 0L;
        }
        // Clamps the attempt into the array. With {1000, 5000, 30000}, attempt 1 gives 1000 and
        // attempt 2 gives 5000. Attempt 5 gives min(5,3)-1=2, which is 30000. Attempt 0 gives
        // max(0,-1)=0, which is 1000.
        return retryWaterfall[Math.max(0, Math.min(attemptCount, retryWaterfall.length) - 1)];
    }

    @NonNull
    private static String read(@Nullable final InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // Closes the given stream once it has been read to the end.
        try (InputStream stream = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            // Reads 4096 bytes at a time until read returns -1.
            for (int n = stream.read(buffer); n >= 0; n = stream.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
