package tracker.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import annotations.SerializedName2;

/**
 * The init response's identifier settings: the identifier the backend assigns the device.
 */
@AnyThread
public final class IdentifierConfig {

    @NonNull
    @SerializedName2(key = "identifier")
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
