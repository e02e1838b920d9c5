/*
 * One immutable log record that LogSink creates for every line it writes.
 */
package log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * One line a sink has logged, kept in its buffer for crash reports.
 */
@AnyThread
public final class LogEntry {

    /**
     * Wall-clock time from System.currentTimeMillis() when the line was logged.
     */
    public final long timeMillis;
    /** The android.util.Log priority, 2 (verbose) to 7 (assert). */
    public final int level;
    @NonNull
    public final String sdkName;
    @NonNull
    public final String className;
    @NonNull
    public final String message;

    public LogEntry(long timeMillis, int level, @NonNull String sdkName, @NonNull String className, @NonNull String message) {
        this.timeMillis = timeMillis;
        this.level = level;
        this.sdkName = sdkName;
        this.className = className;
        this.message = message;
    }

    @NonNull
    @Override
    public String toString() {
        // Joins the fields with fixed separators. For example, time 1000, level 3, SDK "Tracker",
        // class "NetworkRequest" and message "hi" give "1000 3 Tracker/NetworkRequest: hi".
        return timeMillis + " " + level + " " + sdkName + "/" + className + ": " + message;
    }
}
