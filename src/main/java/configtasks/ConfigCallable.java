/*
 * Writes the settings' minimum fetch interval into the fetch metadata preferences under
 * "minimum_fetch_interval_in_seconds" and returns null, so the task resolves once the write is
 * done.
 */
package configtasks;

import java.util.concurrent.Callable;

import remote.ConfigClient;
import remote.ConfigSettings;

/**
 * Stores config settings for a client, run on the client's executor. Today the only settings kept
 * are the minimum fetch interval.
 */
public class ConfigCallable implements Callable<Void> {
    public final ConfigClient client;
    public final ConfigSettings settings;

    public ConfigCallable(ConfigClient client, ConfigSettings settings) {
        this.client = client;
        this.settings = settings;
    }

    @Override
    public Void call() {
        // commit blocks until the value is written, so anything chained after this callable reads
        // the new interval.
        client.fetchHandler.metadata.preferences.edit()
                .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalSeconds)
                .commit();
        return null;
    }
}
