/*
 * Persists session-window state in the profile prefs, one "session." key per field. start reloads
 * every field. Each setter updates its field and writes the new value under the same lock, so
 * memory and prefs stay in step as long as callers use the setters rather than the public fields.
 * Missing keys load as zero or false, and a missing deferred pause loads as null.
 */
package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.payload.Payload;
import app.payload.TrackerPayload;
import app.prefs.PrefStore;
import app.store.Store;

/**
 * The state of the current session window: when it began, the session number, how long and how
 * often the app was active in it, whether its pause was sent, and a pause held back.
 */
@AnyThread
public final class LinkSource extends ProfileSource {

    /**
     * These are zero or false until start runs, and stay so after it when the prefs hold no value.
     */
    public long windowStartMillis = 0L;
    public boolean pauseSent = false;
    public long elapsedMillis = 0L;
    public int activeCount = 0;
    public long sessionNumber = 0L;
    @Nullable
    public Payload deferredPause = null;

    public LinkSource(@NonNull final PrefStore prefs) {
        super(prefs);
    }

    @WorkerThread
    @Override
    public synchronized void start() {
        windowStartMillis = prefs.getLong("session.window_start_millis", 0L);
        pauseSent = prefs.getBoolean("session.pause_sent", false);
        elapsedMillis = prefs.getLong("session.elapsed_millis", 0L);
        activeCount = prefs.getInt("session.active_count", 0);
        sessionNumber = prefs.getLong("session.number", 0L);
        final Store pause = prefs.getJsonElement("session.deferred_pause", false);
        // The pause is stored as JSON and always rebuilt as a TrackerPayload, whatever Payload
        // type was set.
        deferredPause = pause != null ? TrackerPayload.fromJson(pause) : null;
    }

    public synchronized void setWindowStartMillis(final long windowStartMillis) {
        this.windowStartMillis = windowStartMillis;
        prefs.putLong("session.window_start_millis", windowStartMillis);
    }

    public synchronized void setPauseSent(final boolean pauseSent) {
        this.pauseSent = pauseSent;
        prefs.putBoolean("session.pause_sent", pauseSent);
    }

    /**
     * Getters read under the setters' lock, so another thread sees the latest value set, never a
     * torn long.
     */
    public synchronized long getElapsedMillis() {
        return elapsedMillis;
    }

    public synchronized void setElapsedMillis(final long elapsedMillis) {
        this.elapsedMillis = elapsedMillis;
        prefs.putLong("session.elapsed_millis", elapsedMillis);
    }

    public synchronized int getActiveCount() {
        return activeCount;
    }

    public synchronized void setActiveCount(final int activeCount) {
        this.activeCount = activeCount;
        prefs.putInt("session.active_count", activeCount);
    }

    public synchronized long getSessionNumber() {
        return sessionNumber;
    }

    public synchronized void setSessionNumber(final long sessionNumber) {
        this.sessionNumber = sessionNumber;
        prefs.putLong("session.number", sessionNumber);
    }

    public synchronized void setDeferredPause(@Nullable final Payload deferredPause) {
        this.deferredPause = deferredPause;
        // Null removes the key, so the next start also loads null instead of an old pause.
        if (deferredPause == null) {
            prefs.remove("session.deferred_pause");
        } else {
            prefs.putJsonElement("session.deferred_pause", deferredPause.toJson());
        }
    }
}
