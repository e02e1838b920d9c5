package app.tracker;

import androidx.annotation.AnyThread;

/**
 * Marker type for the session role held by {@link ProfileTracker}.
 */
@AnyThread
public interface SessionComponent {
}
