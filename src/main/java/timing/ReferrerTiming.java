/*
 * Holds the install referrer's timings as seconds in doubles and converts them to milliseconds on
 * read through TimeUtils.toMillis; each annotation names the response key behind its field.
 */
package timing;

import androidx.annotation.AnyThread;

import annotations.SerializedName;
import util.TimeUtils;

/**
 * The init response's install referrer settings: whether it is collected, how many retries
 * follow the first attempt, how long an attempt waits for its answer and how long between
 * attempts.
 */
@AnyThread
public final class ReferrerTiming implements Timing {

    @SerializedName(key = "enabled")
    private final boolean enabled;

    @SerializedName(key = "retries")
    private final int retries;

    @SerializedName(key = "timeout")
    private final double timeout;

    @SerializedName(key = "wait")
    private final double wait;

    /** Defaults: enabled, 2 retries, 10 s per attempt, 1 s between attempts. */
    public ReferrerTiming() {
        enabled = true;
        retries = 2;
        timeout = 10.0;
        wait = 1.0;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getAttemptCount() {
        // Returns the retries value as it is, 2 by default, without adding the first attempt.
        return retries;
    }

    public final long getTimeoutMillis() {
        // The default 10.0 s gives 10000 ms; wait's default of 1.0 s gives 1000 ms.
        return TimeUtils.toMillis(timeout);
    }

    public final long getSleepMillis() {
        return TimeUtils.toMillis(wait);
    }
}
