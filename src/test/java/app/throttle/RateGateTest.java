/*
 * Checks the gate that grants one acquire per interval, timed on the elapsed-realtime clock that
 * Robolectric's shadow clock advances. A denied acquire reports whether it was counted and how
 * long remains until the window opens again. An interval of zero grants every time, and a negative
 * interval denies every time.
 */
package app.throttle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class RateGateTest {

    @Test
    public void grantsOncePerWindowAndTellsTheTimeLeft() {
        RateGate gate = new RateGate();
        // The clock moves first so that the window start recorded by setIntervalMs is a non-zero
        // time that can be told apart from an unset field.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5000));
        gate.setIntervalMs(1000);
        assertEquals(SystemClock.elapsedRealtime(), gate.windowStart);

        assertTrue(gate.acquire().granted);
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        RateDecision denied = gate.acquire();
        assertFalse(denied.granted);
        assertTrue(denied.counted);
        // The interval of 1000 minus the 300 ms since the grant leaves 700 ms to wait.
        assertEquals(700, denied.waitMs);

        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        assertTrue("a new window grants again", gate.acquire().granted);
        assertEquals(SystemClock.elapsedRealtime(), gate.windowStart);
    }

    @Test
    public void zeroAlwaysGrantsAndNegativeAlwaysDenies() {
        RateGate gate = new RateGate();
        gate.setIntervalMs(0);
        assertTrue(gate.acquire().granted);
        assertTrue(gate.acquire().granted);

        gate.setIntervalMs(-1);
        RateDecision decision = gate.acquire();
        assertFalse(decision.granted);
        assertFalse(decision.counted);
        // A negative interval's denial is not counted and reports no wait.
        assertEquals(0, decision.waitMs);
    }
}
