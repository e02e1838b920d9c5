/*
 * Holds the deeplink timeout bounds as seconds and hands them out as milliseconds through
 * TimeUtils.toMillis, alongside the switch for deferred deeplinks; each annotation names the
 * response key of its field.
 */
package tracker.config;

import androidx.annotation.AnyThread;

import annotations.SerializedName;
import util.TimeUtils;

/**
 * The init response's deeplink settings: the range a deeplink timeout is held to, and whether
 * deferred deeplinks are resolved from install attribution.
 */
@AnyThread
public final class DeeplinksConfig {

    @SerializedName(key = "timeout_minimum")
    private final double minTimeout;

    @SerializedName(key = "timeout_maximum")
    private final double maxTimeout;

    @SerializedName(key = "allow_deferred")
    private final boolean deferredEnabled;

    /** Defaults: 0.25 s to 30 s, deferred deeplinks allowed. */
    public DeeplinksConfig() {
        minTimeout = 0.25;
        maxTimeout = 30.0;
        deferredEnabled = true;
    }

    public final long getMinTimeout() {
        // The default 0.25 s becomes 250 ms, and the 30.0 s maximum becomes 30000 ms.
        return TimeUtils.toMillis(minTimeout);
    }

    public final long getMaxTimeout() {
        return TimeUtils.toMillis(maxTimeout);
    }

    public final boolean isDeferredEnabled() {
        return deferredEnabled;
    }
}
