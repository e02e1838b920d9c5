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
    /** Which settings call this is; 1, setting the config settings, is the one there is. */
    public final int kind;

    public ConfigCallable(ConfigClient client, ConfigSettings settings, int kind) {
        this.client = client;
        this.settings = settings;
        this.kind = kind;
    }

    @Override
    public Void call() {
        client.fetchHandler.g.a.edit()
                .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalSeconds)
                .commit();
        return null;
    }
}
