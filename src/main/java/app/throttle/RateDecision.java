package app.throttle;

import androidx.annotation.AnyThread;

/**
 * Immutable; waitMs is 0 whenever granted is true or counted is false.
 */
@AnyThread
public final class RateDecision {

    /** Whether the action may proceed. */
    public final boolean granted;

    /** Whether the gate is active, that is the interval is not negative. */
    public final boolean counted;

    /** Time remaining in the current window, in milliseconds. */
    public final long waitMs;

    public RateDecision(boolean granted, boolean counted, long waitMs) {
        this.granted = granted;
        this.counted = counted;
        this.waitMs = waitMs;
    }
}
