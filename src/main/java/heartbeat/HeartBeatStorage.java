/*
 * One prefs file holds three kinds of entry side by side: string sets keyed by user agent, long
 * times keyed by heartbeat key, and the last-used-date string. Methods tell the user-agent entries
 * apart by their Set values. addHeartBeat moves a date to the agent that last stored it, so each
 * date sits under at most one agent. Every method synchronizes on the storage and every write uses
 * commit, so changes are on disk when a call returns.
 */
package heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Heartbeats kept in the SharedPreferences named by a persistence key: for each user agent the set
 * of UTC dates ("yyyy-MM-dd") it stored a heartbeat on, the time of the last heartbeat for each
 * heartbeat key, and the last date used.
 */
public final class HeartBeatStorage {

    private static final String LAST_USED_DATE = "last-used-date";

    public final SharedPreferences sharedPreferences;

    public HeartBeatStorage(final Context context, final String persistenceKey) {
        // Each persistence key gets its own prefs file, so separate storages never share entries.
        this.sharedPreferences = context.getSharedPreferences("HeartBeat" + persistenceKey, Context.MODE_PRIVATE);
    }

    /**
     * Whether a heartbeat for the key is due at the time: true, and the time is stored, unless the
     * key's last heartbeat fell on the same UTC date.
     */
    public synchronized boolean shouldRecord(final String key, final long millis) {
        // Compares UTC dates, not elapsed time. Times at 23:59 and 00:01 UTC, two minutes apart,
        // fall on different dates and both record, while 00:01 and 23:59 on the same day do not.
        if (sharedPreferences.contains(key) && formatDate(sharedPreferences.getLong(key, -1)).equals(formatDate(millis))) {
            return false;
        }
        sharedPreferences.edit().putLong(key, millis).commit();
        return true;
    }

    /** The UTC date of the time, as yyyy-MM-dd. */
    public synchronized String formatDate(final long millis) {
        // Locale.US keeps the digits ASCII whatever the default locale, so stored dates compare
        // and sort the same on every device.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /**
     * The date was used by a recorded heartbeat: it is taken from the user agent that stored it, so
     * the header does not list it again.
     */
    public synchronized void recordUsedDate(final String date) {
        final String agent = agentOf(date);
        if (agent == null) {
            return;
        }
        // The set from getStringSet is copied before it is changed, because the platform requires
        // that the returned instance not be modified.
        final Set<String> dates = new HashSet<>(sharedPreferences.getStringSet(agent, Collections.<String>emptySet()));
        dates.remove(date);
        // An agent left without dates is removed outright, so agentOf and getHeartBeats never meet
        // an empty set.
        if (dates.isEmpty()) {
            sharedPreferences.edit().remove(agent).commit();
        } else {
            sharedPreferences.edit().putStringSet(agent, dates).commit();
        }
    }

    /** The used dates of each user agent, sorted, without today's, which may still change agent. */
    public synchronized List<HeartBeatResult> getHeartBeats() {
        final String today = formatDate(System.currentTimeMillis());
        final List<HeartBeatResult> results = new ArrayList<>();
        for (final Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            // Only Set values are user-agent entries; heartbeat times and the last-used-date
            // string are skipped.
            if (entry.getValue() instanceof Set) {
                final List<String> dates = new ArrayList<>((Set<String>) entry.getValue());
                dates.remove(today);
                if (!dates.isEmpty()) {
                    // yyyy-MM-dd strings sort lexicographically in date order.
                    Collections.sort(dates);
                    results.add(new HeartBeatResultImpl(entry.getKey(), dates));
                }
            }
        }
        return results;
    }

    /** Drops every date but today's; a user agent left without dates is removed. */
    public synchronized void clearOldEntries() {
        final String today = formatDate(System.currentTimeMillis());
        // All changes go into one editor and one commit; entries that are not sets are left alone.
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        for (final Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                if (((Set<?>) entry.getValue()).contains(today)) {
                    editor.putStringSet(entry.getKey(), Collections.singleton(today));
                } else {
                    editor.remove(entry.getKey());
                }
            }
        }
        editor.commit();
    }

    /**
     * Stores the date of the time under the user agent, moving it from another agent that holds it.
     * A date that was last used by a recorded heartbeat and is held by no agent is not stored again.
     */
    public synchronized void addHeartBeat(final long millis, final String userAgent) {
        final String date = formatDate(millis);
        // A date that is the last one used and is held by no agent has since been taken by
        // recordUsedDate, so it is not stored again.
        if (date.equals(sharedPreferences.getString(LAST_USED_DATE, "")) && agentOf(date) == null) {
            return;
        }
        // Clearing the date from whichever agent holds it, this one included, before adding it
        // keeps each date under one agent.
        recordUsedDate(date);
        final Set<String> dates = new HashSet<>(sharedPreferences.getStringSet(userAgent, Collections.<String>emptySet()));
        dates.add(date);
        sharedPreferences.edit().putStringSet(userAgent, dates).putString(LAST_USED_DATE, date).commit();
    }

    private String agentOf(final String date) {
        // getAll gives no set order, but addHeartBeat keeps a date under at most one agent, so the
        // first match is the holder; null when no agent holds it.
        for (final Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            if (entry.getValue() instanceof Set && ((Set<?>) entry.getValue()).contains(date)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
