/*
 * Holds the session switch and two windows in seconds, converting the windows to milliseconds on
 * read through TimeUtils.toMillis; each annotation names its field's response key.
 */
package tracker.config;

import androidx.annotation.AnyThread;

import annotations.SerializedName;
import util.TimeUtils;

/**
 * The init response's session settings: whether sessions are tracked, how long after a session
 * begins a resume still belongs to it, and how long after it begins a pause is held back.
 */
@AnyThread
public final class SessionConfig {

    @SerializedName(key = "enabled")
    private final boolean enabled;

    @SerializedName(key = "window")
    private final double window;

    @SerializedName(key = "pause_window")
    private final double pauseWindow;

    /** Defaults: enabled, a 600 s window and a 30 s pause window. */
    public SessionConfig() {
        enabled = true;
        window = 600.0;
        pauseWindow = 30.0;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final long getWindowMillis() {
        // The default 600.0 s gives 600000 ms, and the 30.0 s pause window gives 30000 ms.
        return TimeUtils.toMillis(window);
    }

    public final long getPauseWindowMillis() {
        return TimeUtils.toMillis(pauseWindow);
    }
}
