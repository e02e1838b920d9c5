/*
 * Always returns the UTF-8 constant, so every encode and decode through it agrees, whatever the
 * device's default charset is.
 */
package util;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset the tracker reads and writes text in.
 */
@AnyThread
public final class CharsetUtil {

    private CharsetUtil() {
    }

    @NonNull
    public static Charset getCharset() {
        return StandardCharsets.UTF_8;
    }
}
