/*
 * Describes the JSON init response for StoreMapper, which InitStore uses to map a stored store
 * into this class by the SerializedName keys. Every section starts as a fresh default config
 * object. As a result, a default-constructed response, used when nothing is stored or mapping
 * fails, still returns a non-null config from every getter. The getters return the held objects
 * themselves.
 */
package init;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import annotations.SerializedName;
import timing.ReferrerTiming;
import tracker.config.DeeplinksConfig;
import tracker.config.FeatureConfig;
import tracker.config.GeneralConfig;
import tracker.config.IdentifierConfig;
import tracker.config.SessionConfig;
import tracker.config.TrackerConfig;
import tracker.config.ValidationConfig;

/**
 * The tracker's init response: general and deeplink settings, sessions, install referrer timings,
 * networking, the privacy (data) settings, the identifier and the payload kinds it switches.
 */
@AnyThread
public final class InitResponse {

    @NonNull
    @SerializedName(key = "sessions")
    private final SessionConfig sessions;

    /**
     * The install_referrer section is read as a ReferrerTiming and networking as a TrackerConfig,
     * class names that differ from their keys.
     */
    @NonNull
    @SerializedName(key = "install_referrer")
    private final ReferrerTiming installReferrer;

    @NonNull
    @SerializedName(key = "networking")
    private final TrackerConfig networking;

    @NonNull
    @SerializedName(key = "general")
    private final GeneralConfig general = new GeneralConfig();

    @NonNull
    @SerializedName(key = "deeplinks")
    private final DeeplinksConfig deeplinks = new DeeplinksConfig();

    /**
     * The JSON key privacy maps to the field and getter named for data config.
     */
    @NonNull
    @SerializedName(key = "privacy")
    private final ValidationConfig dataConfig = new ValidationConfig();

    @NonNull
    @SerializedName(key = "identifiers")
    private final IdentifierConfig identifierConfig = new IdentifierConfig();

    /**
     * Four sections share FeatureConfig; only their JSON keys tell them apart.
     */
    @NonNull
    @SerializedName(key = "push_notifications")
    private final FeatureConfig pushTokensConfig = new FeatureConfig();

    @NonNull
    @SerializedName(key = "updates")
    private final FeatureConfig updateConfig = new FeatureConfig();

    @NonNull
    @SerializedName(key = "internal_logging")
    private final FeatureConfig internalLoggingConfig = new FeatureConfig();

    @NonNull
    @SerializedName(key = "attribution")
    private final FeatureConfig attributionConfig = new FeatureConfig();

    /**
     * These three sections are assigned here and the rest by field initializers; both run on
     * construction, so no section of a default response is null.
     */
    public InitResponse() {
        sessions = new SessionConfig();
        installReferrer = new ReferrerTiming();
        networking = new TrackerConfig();
    }

    @NonNull
    public final SessionConfig getSessions() {
        return sessions;
    }

    @NonNull
    public final ReferrerTiming getInstallReferrer() {
        return installReferrer;
    }

    @NonNull
    public final TrackerConfig getNetworking() {
        return networking;
    }

    @NonNull
    public final GeneralConfig getGeneral() {
        return general;
    }

    @NonNull
    public final DeeplinksConfig getDeeplinks() {
        return deeplinks;
    }

    @NonNull
    public final ValidationConfig getDataConfig() {
        return dataConfig;
    }

    @NonNull
    public final IdentifierConfig getIdentifierConfig() {
        return identifierConfig;
    }

    @NonNull
    public final FeatureConfig getPushTokensConfig() {
        return pushTokensConfig;
    }

    @NonNull
    public final FeatureConfig getUpdateConfig() {
        return updateConfig;
    }

    @NonNull
    public final FeatureConfig getInternalLoggingConfig() {
        return internalLoggingConfig;
    }

    @NonNull
    public final FeatureConfig getAttributionConfig() {
        return attributionConfig;
    }
}
