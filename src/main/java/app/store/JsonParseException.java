/*
 * Thrown when an object cannot be mapped to or from a store. It is a checked exception, so callers
 * must handle it.
 */
package app.store;

import androidx.annotation.NonNull;

/**
 * Thrown when an object cannot be mapped to or from a store.
 */
public final class JsonParseException extends Exception {

    /**
     * Carries a message only.
     */
    public JsonParseException(@NonNull String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public JsonParseException(@NonNull String message, @NonNull Throwable cause) {
        super(message, cause);
    }

    public JsonParseException(@NonNull Throwable cause) {
        super(cause);
    }
}
