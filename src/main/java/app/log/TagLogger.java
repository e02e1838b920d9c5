/*
 * Logging helpers that prefix each tag with "TRuntime." and log a message only when Log.isLoggable
 * allows that tag at the message's level.
 */
package app.log;

import android.os.Build;
import android.util.Log;

public final class TagLogger {

    // Before API 24 log tags are limited to 23 characters
    public static String tagFor(String tag) {
        if (Build.VERSION.SDK_INT < 24) {
            String full = "TRuntime." + tag;
            if (full.length() > 23) {
                // For example, the tag "NumberValidation" gives "TRuntime.NumberValidation" (25
                // characters), which becomes "TRuntime.NumberValidati".
                return full.substring(0, 23);
            }
            return full;
        }
        return "TRuntime." + tag;
    }

    public static void logDebug(String tag, String msg, Object obj) {
        String fullTag = tagFor(tag);
        if (Log.isLoggable(fullTag, Log.DEBUG)) {
            // String.format gets exactly one argument here, so msg should hold at most one format
            // placeholder; logDebugArgs takes several.
            Log.d(fullTag, String.format(msg, obj));
        }
    }

    public static void logDebugArgs(String tag, String msg, Object... args) {
        String fullTag = tagFor(tag);
        if (Log.isLoggable(fullTag, Log.DEBUG)) {
            Log.d(fullTag, String.format(msg, args));
        }
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        String fullTag = tagFor(tag);
        if (Log.isLoggable(fullTag, Log.ERROR)) {
            Log.e(fullTag, msg, throwable);
        }
    }

    public static void logInfo(String tag, String msg, Object obj) {
        String fullTag = tagFor(tag);
        if (Log.isLoggable(fullTag, Log.INFO)) {
            Log.i(fullTag, String.format(msg, obj));
        }
    }
}
