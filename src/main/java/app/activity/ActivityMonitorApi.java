package app.activity;

import androidx.annotation.AnyThread;

/**
 * The app's activity state as callers are handed it; {@link ActivityMonitor} is the implementation.
 */
@AnyThread
public interface ActivityMonitorApi {
}
