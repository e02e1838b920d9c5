/*
 * Holds the backend-assigned identifier mapped to the key identifier; the default is an empty
 * string rather than null, so callers check for emptiness to see whether one was given.
 */
package tracker.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import annotations.SerializedName;

/**
 * The init response's identifier settings: the identifier the backend assigns the device.
 */
@AnyThread
public final class IdentifierConfig {

    @NonNull
    @SerializedName(key = "identifier")
    private final String identifier;

    /** Default: none. */
    public IdentifierConfig() {
        identifier = "";
    }

    @NonNull
    public final String getIdentifier() {
        return identifier;
    }
}
