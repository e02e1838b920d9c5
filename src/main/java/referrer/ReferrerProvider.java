package referrer;

import androidx.annotation.AnyThread;

/**
 * A source of install referrer details the tracker config can be handed.
 */
@AnyThread
public interface ReferrerProvider {
}
