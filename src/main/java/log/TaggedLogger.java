/*
 * Holds a sink plus two fixed tags. Each level method forwards to sink.log with the matching
 * android.util.Log priority: trace to VERBOSE, debug to DEBUG and error to ERROR.
 */
package log;

import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A logger that writes to a sink under an SDK name and a class name.
 */
@AnyThread
public final class TaggedLogger implements LogMessage {

    /**
     * Public, so LogFactory and NetworkRequest can write to the sink directly with a level this
     * class has no method for.
     */
    @NonNull
    public final LogSink sink;
    @NonNull
    public final String sdkName;
    @NonNull
    public final String className;

    public TaggedLogger(@NonNull LogSink sink, @NonNull String sdkName, @NonNull String className) {
        this.sink = sink;
        this.sdkName = sdkName;
        this.className = className;
    }

    @Override
    public void trace(@Nullable Object message) {
        sink.log(Log.VERBOSE, sdkName, className, message);
    }

    @Override
    public void debug(@Nullable Object message) {
        sink.log(Log.DEBUG, sdkName, className, message);
    }

    @Override
    public void error(@Nullable Object message) {
        sink.log(Log.ERROR, sdkName, className, message);
    }
}
