/*
 * String helpers used to assemble the payload's send date.
 */
package app.payload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.store.Store;

/**
 * Text helpers the payload's send date is built with.
 */
public final class SendDateText {

    private SendDateText() {
    }

    /** Appends the store's string under the payload-decoded key, when there is one. */
    public static void appendString(@NonNull final TrackerPayload payload, @NonNull final byte[] key, @NonNull final Store store, @Nullable final String defaultValue, @NonNull final StringBuilder out) {
        // The key bytes are decoded by the payload. The store is read with defaultValue as the
        // fallback, and the result goes to appendNonNull.
        payload.appendNonNull(out, store.getString(payload.decode(key), defaultValue));
    }

    /** Joins four strings. */
    @NonNull
    public static String join(@NonNull final String first, @NonNull final String second, @NonNull final String third, @NonNull final String fourth) {
        // Plain concatenation with no separators.
        return first + second + third + fourth;
    }
}
