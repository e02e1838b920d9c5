package app.tracker;

import androidx.annotation.AnyThread;

/**
 * Marker type for tracker modules.
 */
@AnyThread
public interface TrackerModule {
}
