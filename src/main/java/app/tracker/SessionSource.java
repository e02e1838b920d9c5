/*
 * Counts tracker starts in the profile prefs and remembers when the last counted one began; the
 * count doubles as the instance id. start loads the count and the last start time and fixes a
 * device key. shouldStartSession compares this tracker's start time with the stored one, and
 * recordStart increments the count and persists both values. Once recordStart has run with this
 * tracker's startTime, shouldStartSession returns false.
 */
package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.UUID;

import app.prefs.PrefStore;

/**
 * The tracker's starts: how many there have been (the instance id payloads carry) and when the
 * last one was.
 */
@AnyThread
public final class SessionSource extends ProfileSource implements SessionComponent {

    /** When this tracker started. */
    public final long startTime;
    public long startCount = 0L;
    public long lastStartTimeMillis = 0L;
    @NonNull
    public String deviceKey = "";

    public SessionSource(@NonNull final PrefStore prefs, final long startTime) {
        super(prefs);
        this.startTime = startTime;
    }

    @WorkerThread
    @Override
    public synchronized void start() {
        startCount = prefs.getLong("main.start_count", 0L);
        lastStartTimeMillis = prefs.getLong("main.last_start_time_millis", 0L);
        // A random UUID is the default only when no key is stored. Writing it back at once keeps
        // that key for every later start.
        deviceKey = prefs.getString("main.device_id", UUID.randomUUID().toString());
        prefs.putString("main.device_id", deviceKey);
    }

    /** Whether this tracker's start is not yet counted. */
    public synchronized boolean shouldStartSession() {
        // For example, a stored 1000 and a startTime of 2000 give true; after recordStart(2000)
        // the result is false until a tracker with a later start time checks.
        return startTime > lastStartTimeMillis;
    }

    /** Counts a start made at the time. */
    public synchronized void recordStart(final long startTimeMillis) {
        startCount += 1;
        lastStartTimeMillis = startTimeMillis;
        prefs.putLong("main.start_count", startCount);
        prefs.putLong("main.last_start_time_millis", startTimeMillis);
    }

    @Override
    public synchronized long getInstanceId() {
        return startCount;
    }

    /** Whether the counted starts are this app's first. */
    @Override
    public synchronized boolean isFirstLaunch() {
        return startCount == 1L;
    }

    @Nullable
    @Override
    public String getAppId() {
        return prefs.getString("main.app_id", null);
    }

    @Nullable
    @Override
    public String getDeviceId() {
        return prefs.getString("main.custom_device_id", null);
    }

    @NonNull
    @Override
    public synchronized String getDeviceKey() {
        return deviceKey;
    }
}
