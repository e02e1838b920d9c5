package log;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

/**
 * A logger a tracker class holds; {@link TaggedLogger} is the implementation.
 */
@AnyThread
public interface LogMessage {

    /**
     * Logs at verbose level.
     *
     * @param message The message
     */
    void trace(@Nullable Object message);

    /**
     * Logs at debug level.
     *
     * @param message The message
     */
    void debug(@Nullable Object message);

    /**
     * Logs at error level.
     *
     * @param message The message
     */
    void error(@Nullable Object message);
}
