/*
 * Exercises HeartBeatStorage directly: how it formats days, when a heartbeat is due, how dates are
 * grouped per agent, and what clearing keeps. Timestamps are built from a fixed instant minus
 * whole days, and expected dates go through the same formatDate, so assertions never depend on the
 * calendar date the tests run on.
 */
package heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatStorageTest {
    /**
     * Milliseconds in one day, used to step timestamps by whole UTC days.
     */
    private static final long DAY = 86_400_000L;
    private final HeartBeatStorage storage = new HeartBeatStorage(RuntimeEnvironment.getApplication(), "key");
    private final long now = System.currentTimeMillis();

    private String daysAgo(int days) {
        return storage.formatDate(now - days * DAY);
    }

    @Test
    public void datesAreUtcDaysWhateverTheLocalZone() {
        TimeZone zone = TimeZone.getDefault();
        // A zone ten hours ahead would put DAY - 1 on the next local day; the expected results
        // show formatting ignores it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+10:00"));
        try {
            // DAY - 1 is the last millisecond of the first UTC day, so it still formats as that
            // day.
            assertEquals("1970-01-01", storage.formatDate(DAY - 1));
            assertEquals("1970-01-02", storage.formatDate(DAY));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aHeartBeatIsDueOncePerUtcDayForEachKey() {
        // DAY + 5 falls in the second UTC day, first call for this key, so it is due.
        assertTrue(storage.shouldRecord("fire-global", DAY + 5));
        // 2 * DAY - 1 is still the same UTC day as DAY + 5, so a second heartbeat is not due.
        assertFalse(storage.shouldRecord("fire-global", 2 * DAY - 1));
        // Keys are tracked separately, so a different key is still due on that day.
        assertTrue(storage.shouldRecord("fire-iid", 2 * DAY - 1));
        // 2 * DAY starts the next UTC day, making the first key due again.
        assertTrue(storage.shouldRecord("fire-global", 2 * DAY));
    }

    @Test
    public void usedDatesAreListedPerAgentWithoutToday() {
        storage.addHeartBeat(now - 3 * DAY, "a");
        storage.addHeartBeat(now - 2 * DAY, "b");
        storage.addHeartBeat(now - DAY, "a");
        // Today's date is stored but left out of the listing, so "a" shows only its 3 and 1 day
        // old dates.
        storage.addHeartBeat(now, "a");
        assertEquals(Set.of(new HeartBeatResultImpl("a", List.of(daysAgo(3), daysAgo(1))),
                new HeartBeatResultImpl("b", List.of(daysAgo(2)))), new HashSet<>(storage.getHeartBeats()));
    }

    @Test
    public void aSameDayHeartBeatMovesToTheNewAgentUnlessTheDateWasUsed() {
        storage.addHeartBeat(now - DAY, "a");
        // Adding the same date under "b" moves it off "a", leaving only "b".
        storage.addHeartBeat(now - DAY, "b");
        assertEquals(List.of(new HeartBeatResultImpl("b", List.of(daysAgo(1)))), storage.getHeartBeats());

        // Once that date is marked used, a later same-day heartbeat for another agent is not
        // listed at all.
        storage.recordUsedDate(daysAgo(1));
        storage.addHeartBeat(now - DAY, "c");
        assertTrue(storage.getHeartBeats().isEmpty());
    }

    @Test
    public void clearingOldEntriesKeepsOnlyToday() {
        storage.addHeartBeat(now - DAY, "a");
        storage.addHeartBeat(now, "a");
        storage.addHeartBeat(now - 2 * DAY, "b");
        // Clearing drops yesterday and the older date, removes "b" entirely as it has none left,
        // and keeps the last-used-date entry.
        storage.clearOldEntries();
        assertEquals(Set.of(daysAgo(0)), storage.sharedPreferences.getStringSet("a", null));
        assertFalse(storage.sharedPreferences.contains("b"));
        assertTrue(storage.sharedPreferences.contains("last-used-date"));
    }
}
