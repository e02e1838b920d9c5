package app.throttle;

import android.os.SystemClock;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * Fixed-window rate gate. One window of {@code intervalMs} at a time. When an
 * interval is {@code > 0} exactly one request is {@link RateDecision#granted
 * granted} per window; further requests in the same window are denied and
 * report the time left in the window, and the window start time is unchanged.
 * When a window elapses, the next request opens a fresh window.
 *
 * <p>An interval of {@code 0} always grants; a negative interval always denies.
 */
@AnyThread
public final class RateGate {

    public long intervalMs = 0;

    public long windowStart = 0;

    /**
     * Set by the one grant in a window and cleared only when refreshWindow opens a new window.
     */
    public boolean throttled = false;

    /**
     * Refreshes the window if the current one has elapsed: if
     * {@code now >= windowStart + intervalMs}, opens a new window
     * ({@code windowStart = now}) and clears the throttled flag; otherwise no
     * change. Called on every acquire/set so a "request after the window elapsed"
     * naturally opens fresh.
     */
    public final void refreshWindow() {
        // elapsedRealtime counts from boot and ignores wall-clock changes, so setting the clock
        // never shifts a window.
        long now = SystemClock.elapsedRealtime();

        // windowStart begins at 0, so while uptime is below intervalMs the first window stays
        // anchored at boot. Holds no lock itself; acquire and setIntervalMs call it under the
        // instance lock.
        if (now >= windowStart + intervalMs) {
            windowStart = now;
            throttled = false;
        }
    }

    /**
     * Attempts to acquire permission for one action.
     *
     * <p>Interval {@code < 0}: not granted, not counted, no wait.
     *
     * <p>Interval {@code 0}: always granted and counted.
     *
     * <p>Interval {@code > 0}: one grant per fixed window. The first request in a
     * window is granted and counted; further requests in the same window are not
     * granted but counted, with the time left in the window. Once the window has
     * elapsed, the next request opens a fresh window and is granted.
     *
     * @return decision
     */
    @AnyThread
    @NonNull
    public synchronized RateDecision acquire() {
        if (intervalMs < 0) {
            // disabled: not granted, no wait
            return new RateDecision(false, false, 0);
        }

        // Returns before refreshWindow, so window state is left untouched.
        if (intervalMs == 0) {
            // no interval: always granted
            return new RateDecision(true, true, 0);
        }

        refreshWindow();

        if (throttled) {
            // Still in the current window and a request was already granted:
            // deny and report the time left.
            long remaining = (windowStart + intervalMs) - SystemClock.elapsedRealtime();

            // The clock is read again after refreshWindow, so the window may have just ended;
            // clamp to 0. Example: windowStart 5000, interval 1000, now 5300 gives waitMs 700.
            return new RateDecision(false, true, Math.max(0, remaining));
        }

        // First request of the current window: granted.
        throttled = true;

        return new RateDecision(true, true, 0);
    }

    /**
     * Sets the window length in ms, then refreshes the window.
     */
    @AnyThread
    public synchronized void setIntervalMs(long ms) {
        this.intervalMs = ms;

        // windowStart is kept, so a shorter interval can end the current window at once:
        // windowStart 5000, now 5300, new interval 200 opens a fresh one.
        refreshWindow();
    }
}
