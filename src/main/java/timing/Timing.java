package timing;

import androidx.annotation.AnyThread;

/**
 * Timings a collection runs by; {@link ReferrerTiming} is the install referrer's.
 */
@AnyThread
public interface Timing {
}
