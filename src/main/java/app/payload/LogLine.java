/*
 * Builds one log line from a label and a number.
 */
package app.payload;

import androidx.annotation.NonNull;

/**
 * Joins a label and a number into a log line.
 */
public final class LogLine {

    private LogLine() {
    }

    @NonNull
    public static String join(@NonNull final String label, final long value) {
        // For example, join("count=", 3) gives "count=3", with no separator added.
        return label + value;
    }
}
