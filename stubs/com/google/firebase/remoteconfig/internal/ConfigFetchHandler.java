// Stand-in for Firebase Remote Config's fetch handler (firebase-config is not served): a small
// working replacement that fetches the parameters from the backend at fetchUrl (a setting, e.g.
// the loopback stub server stubserver.RemoteConfigServer) and keeps them in the fetched cache.
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import configdata.ConfigValues;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import remote.ConfigCache;

/** Fetches remote config parameters, no more often than the minimum fetch interval allows. */
public class ConfigFetchHandler {
    /** The default minimum fetch interval: twelve hours, in seconds. */
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12 * 60 * 60;

    /** The fetch endpoint; the system property "remoteconfig.url" gives its first value. */
    public static String fetchUrl = System.getProperty("remoteconfig.url");

    public final Executor executor;
    public final ConfigCache fetchedConfigsCache;
    public final Metadata metadata;

    public ConfigFetchHandler(Executor executor, ConfigCache fetchedConfigsCache, SharedPreferences settings) {
        this.executor = executor;
        this.fetchedConfigsCache = fetchedConfigsCache;
        this.metadata = new Metadata(settings);
    }

    /**
     * Answers with the cached values when they were fetched less than the interval ago, else
     * fetches and caches the backend's parameters; a failed fetch fails the task.
     */
    public Task<ConfigValues> fetchIfCacheExpired(Task<ConfigValues> cachedTask, long minimumFetchIntervalSeconds) {
        ConfigValues cached = cachedTask.isSuccessful() ? cachedTask.getResult() : null;
        long now = System.currentTimeMillis();
        if (cached != null && now - cached.fetchTime.getTime() < minimumFetchIntervalSeconds * 1000) {
            return Tasks.forResult(cached);
        }
        // The download blocks the calling thread before this returns; Firebase runs its fetch as
        // an asynchronous task.
        try {
            return fetchedConfigsCache.put(new ConfigValues(download(), new Date(now), new JSONArray(), new JSONObject()));
        } catch (IOException | JSONException ex) {
            return Tasks.forException(ex);
        }
    }

    private static JSONObject download() throws IOException, JSONException {
        if (fetchUrl == null) {
            throw new IOException("No remote config backend is set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(fetchUrl).openConnection();
        connection.setConnectTimeout(60_000);
        connection.setReadTimeout(60_000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            JSONObject answer = new JSONObject(body.toString(StandardCharsets.UTF_8.name()));
            JSONObject entries = answer.optJSONObject("entries");
            return entries != null ? entries : new JSONObject();
        } finally {
            connection.disconnect();
        }
    }

    /** Where the client's settings are stored. */
    public static final class Metadata {
        public final SharedPreferences preferences;

        Metadata(SharedPreferences settings) {
            this.preferences = settings;
        }
    }
}
