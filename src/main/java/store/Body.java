package store;

import androidx.annotation.AnyThread;

/**
 * The body of a network exchange.
 */
@AnyThread
public interface Body {
}
