package remote;

/**
 * Settings of a config client.
 */
public class ConfigSettings {
    public final long minimumFetchIntervalSeconds;

    /** The second argument is unused. */
    public ConfigSettings(Builder builder, Object unused) {
        this.minimumFetchIntervalSeconds = builder.minimumFetchIntervalSeconds;
    }

    /** Collects the settings; the interval defaults to twelve hours. */
    public static class Builder {
        public long minimumFetchIntervalSeconds = com.google.firebase.remoteconfig.internal.a_2.i;
    }
}
