/*
 * Holds one static LogSink for the process, created when the class loads. getSink() and log() both
 * go through it. log() reaches into a TaggedLogger's fields to write at INFO level, which
 * LogMessage has no method for.
 */
package logging;

import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import log.LogMessage;
import log.LogSink;
import log.TaggedLogger;

/**
 * Hands out the one log sink all tracker loggers write to.
 */
@AnyThread
public final class LogFactory {

    @NonNull
    private static final LogSink SINK = new LogSink();

    /**
     * Never instantiated; all members are static.
     */
    private LogFactory() {
    }

    /**
     * Obtains the shared sink.
     *
     * @return The sink
     */
    @NonNull
    public static LogSink getSink() {
        return SINK;
    }

    /**
     * Logs a message at info level through a tagged logger.
     *
     * @param logger  The logger
     * @param message The message
     */
    public static void log(@NonNull LogMessage logger, @Nullable Object message) {
        // The logger must be a TaggedLogger. Any other LogMessage fails this cast with a
        // ClassCastException.
        final TaggedLogger tagged = (TaggedLogger) logger;

        // Uses the logger's own sink and tags, not SINK.
        tagged.sink.log(Log.INFO, tagged.sdkName, tagged.className, message);
    }
}
