/*
 * Completion callback for a remote config task that sets ApiConfig.apiKey from the "numverify_key"
 * parameter. On success it looks the key up in the activated values and, if it is there, queues a
 * notification for each listener registered on the config source through the source's executor. If
 * the key is not there, it falls back to the default values and then to an empty string. A failed
 * task leaves ApiConfig.apiKey unchanged and only logs "Fetch failed".
 */
package app.numberlookup;

import config.ApiConfig;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.calrevex.maplocation.changes.NumberSearch.NumberLocationActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import callbacks.ConfigUpdateListener;
import remoteconfig.ConfigSource;
import configdata.ConfigValues;

public class RemoteConfigFetchListener implements OnCompleteListener<Boolean> {
    public final NumberLocationActivity activity;

    public RemoteConfigFetchListener(NumberLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<Boolean> task) {
        String message = "Fetch failed";

        if (task.isSuccessful()) {
            ConfigSource source = activity.remoteConfig.configSource;
            // getCachedValues may return null, which is treated the same as a missing key.
            ConfigValues activeValues = ConfigSource.getCachedValues(source.activatedConfigs);
            JSONObject jsonObject = activeValues != null ? activeValues.values : null;
            String apiKey = null;

            try {
                if (jsonObject != null) {
                    apiKey = jsonObject.getString("numverify_key");
                }
            } catch (JSONException e) {
                // A missing key sends control to the default-values branch below.
                apiKey = null;
            }

            if (apiKey != null) {
                // The activated values are fetched again, and that snapshot is what each listener
                // receives.
                ConfigValues updatedValues = ConfigSource.getCachedValues(source.activatedConfigs);
                if (updatedValues != null) {
                    // The lock on the listener set is held while the tasks are queued, so the set
                    // cannot change mid-iteration; the callbacks themselves run later on the
                    // executor.
                    synchronized (source.listeners) {
                        Iterator<ConfigUpdateListener> iterator = source.listeners.iterator();
                        while (iterator.hasNext()) {
                            ConfigUpdateListener listener = iterator.next();
                            source.executor.execute(() -> listener.onParameterRead("numverify_key", updatedValues));
                        }
                    }
                }
            } else {
                ConfigValues defaultValues = ConfigSource.getCachedValues(source.defaultConfigs);
                if (defaultValues != null) {
                    try {
                        apiKey = defaultValues.values.getString("numverify_key");
                    } catch (JSONException e) {
                        // ignore
                    }
                }

                if (apiKey == null) {
                    Log.w("FirebaseRemoteConfig", String.format("No value of type '%s' exists for parameter key '%s'.", "String", "numverify_key"));
                    // An empty key is still stored, so later lookups send "access_key=" with no
                    // value.
                    apiKey = "";
                }
            }

            ApiConfig.apiKey = apiKey;

            // The task's Boolean result is only logged and does not affect which key was chosen
            // above.
            boolean fetchSuccess = task.getResult();
            Log.d("RemoteConfigTesting", "Config params updated: " + fetchSuccess);
            message = "Fetch and activate succeeded";
        }

        Log.d("RemoteConfigTesting", message);
    }
}
