/*
 * Each log call turns its message into text once. It then writes the same text both to the ring
 * buffer and to the Android log.
 */
package log;

import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import buffer.SyncBuffer;

/**
 * Where every tracker logger writes: each line goes to the Android log and into a buffer of the
 * latest lines, which crash reports carry.
 */
@AnyThread
public final class LogSink {

    /** How many of the latest lines the buffer keeps. */
    public static final int BUFFER_SIZE = 100;

    @NonNull
    public final SyncBuffer<LogEntry> buffer = new SyncBuffer<>(BUFFER_SIZE);

    /**
     * Logs a message. A throwable is logged with its stack trace.
     *
     * @param level     The android.util.Log priority
     * @param sdkName   The SDK name
     * @param className The class name
     * @param message   The message
     */
    public void log(int level, @NonNull String sdkName, @NonNull String className, @Nullable Object message) {
        // A throwable becomes its full stack trace. Any other value goes through String.valueOf,
        // so a null message is written as "null".
        final String text = message instanceof Throwable
            ? Log.getStackTraceString((Throwable) message)
            : String.valueOf(message);

        // Goes into the buffer before the Android log, using the same text. The buffered entry
        // omits the "className: " prefix that println adds.
        buffer.add(new LogEntry(System.currentTimeMillis(), level, sdkName, className, text));
        // Uses sdkName as the Android log tag.
        Log.println(level, sdkName, className + ": " + text);
    }
}
