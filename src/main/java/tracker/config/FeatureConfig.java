/*
 * Holds one switch mapped to the response key "enabled", true by default and read through
 * isEnabled.
 */
package tracker.config;

import androidx.annotation.AnyThread;

import annotations.SerializedName;

/**
 * An init response setting that switches one kind of tracker payload on or off.
 */
@AnyThread
public final class FeatureConfig {

    @SerializedName(key = "enabled")
    private final boolean enabled;

    /** Default: enabled. */
    public FeatureConfig() {
        enabled = true;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
