/*
 * A static entry point with a private constructor that records a tracker start by casting the
 * session component to SessionSource and calling recordStart with the given time. A component of
 * any other class makes the cast throw ClassCastException.
 */
package app.tracker;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Begins the profile's session for a tracker start.
 */
@AnyThread
public final class SessionStarter {

    private SessionStarter() {
    }

    /** Counts the start on the session source; the install and click sources keep what they hold. */
    @WorkerThread
    public static void start(@NonNull final Context context, final long startTime, @NonNull final SessionComponent sessionSource, @NonNull final InstallSource installSource, @NonNull final ClickSource clickSource) {
        ((SessionSource) sessionSource).recordStart(startTime);
    }
}
