/*
 * Holds a single disabled switch mapped to the response key sdk_disabled; it is false by default,
 * so the SDK stays active unless the response sets it.
 */
package tracker.config;

import androidx.annotation.AnyThread;

import annotations.SerializedName;

/**
 * The init response's general settings: whether the SDK is switched off.
 */
@AnyThread
public final class GeneralConfig {

    @SerializedName(key = "sdk_disabled")
    private final boolean disabled;

    /** Default: not disabled. */
    public GeneralConfig() {
        disabled = false;
    }

    public final boolean isDisabled() {
        return disabled;
    }
}
