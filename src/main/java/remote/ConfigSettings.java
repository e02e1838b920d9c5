/*
 * Holds a minimum fetch interval in seconds, copied from a Builder when the settings are
 * constructed.
 */
package remote;

/**
 * Settings of a config client.
 */
public class ConfigSettings {
    public final long minimumFetchIntervalSeconds;

    public ConfigSettings(Builder builder) {
        // Later changes to the builder do not reach settings already built.
        this.minimumFetchIntervalSeconds = builder.minimumFetchIntervalSeconds;
    }

    /** Collects the settings; the interval defaults to twelve hours. */
    public static class Builder {
        public long minimumFetchIntervalSeconds = com.google.firebase.remoteconfig.internal.ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;
    }
}
