/*
 * Callbacks ActivityMonitor makes: an active-state change comes first, then the activity that
 * resumed.
 */
package app.activity;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

/**
 * Told when the app's activities become active or inactive, and of each resumed activity.
 */
@AnyThread
public interface ActivityMonitorListener {
    /** Listeners that only follow resumed activities ignore this. */
    @MainThread
    default void onActivityActiveChanged(boolean active) { }

    /**
     * Called on every resume, including when the app was already active.
     */
    @MainThread
    void onActivityResumed(@NonNull Activity activity);
}
