/*
 * Builds one internal-logging JSON report from the crash's thread, stack trace, keys and buffered
 * log entries, then posts it with a NetworkRequest and acts as that request's ResponseEvaluator.
 * Only writeKey and logs can change after construction, and run reads them under the report's
 * monitor. Code that fills them should therefore synchronize on the report too, and finish before
 * run executes on a worker thread.
 */
package crash;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import org.json.JSONArray;

import java.util.ArrayList;

import app.store.JsonArray;
import app.store.JsonStore;
import app.store.Store;
import network.NetworkRequest;
import network.ResponseAction;
import network.ResponseEvaluator;
import store.Body;
import store.JsonBody;

/**
 * A report of an uncaught exception: run, it posts the app key, write key, thread, stack trace
 * and a snapshot of the log buffer to the internal-logging URL, once.
 */
@AnyThread
public final class CrashReport implements Runnable, ResponseEvaluator {

    @NonNull
    public final Context context;
    @NonNull
    public final Uri url;
    @NonNull
    public final String key;
    @NonNull
    public final Thread thread;
    @NonNull
    public final Throwable error;
    @Nullable
    public String writeKey = null;
    /** The log entries sent with the report. */
    @NonNull
    public ArrayList<?> logs = new ArrayList<>();

    public CrashReport(@NonNull final Context context, @NonNull final Uri url, @NonNull final String key, @NonNull final Thread thread, @NonNull final Throwable error) {
        this.context = context;
        this.url = url;
        this.key = key;
        this.thread = thread;
        this.error = error;
    }

    @WorkerThread
    @Override
    public void run() {
        final Store report = JsonStore.empty();
        final JSONArray entries = new JSONArray();
        // Only the mutable writeKey and logs, plus the fixed key, are read inside the lock; the
        // final thread and error are read after it.
        synchronized (this) {
            report.putString("action", "internal_logging");
            report.putString("key", key);
            if (writeKey != null) {
                report.putString("write_key", writeKey);
            }
            for (final Object entry : logs) {
                // String.valueOf turns each entry, whatever its type, into its string form, and
                // turns a null entry into the text null.
                entries.put(String.valueOf(entry));
            }
        }
        report.putString("thread", thread.getName());
        report.putString("error", Log.getStackTraceString(error));
        report.putArray("logs", new JsonArray(entries));
        new NetworkRequest(context, url, new JsonBody(report)).execute(1, 20000, this);
    }

    @NonNull
    @Override
    public ResponseAction evaluateResponse(final int attemptCount, final boolean success, @NonNull final Body response) {
        // The action depends only on whether the request succeeded; the attempt count and the
        // response body are not read.
        return new ResponseAction(success, false, 0L);
    }
}
