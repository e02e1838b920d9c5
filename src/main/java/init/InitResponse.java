package init;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import annotations.SerializedName2;
import timing.ReferrerTiming;
import tracker.config.SessionConfig;
import tracker.config.TrackerConfig;

/**
 * The tracker's init response, as far as the profile reads it: sessions, install referrer
 * timings and networking.
 */
@AnyThread
public final class InitResponse {

    @NonNull
    @SerializedName2(key = "sessions")
    private final SessionConfig sessions;

    @NonNull
    @SerializedName2(key = "install_referrer")
    private final ReferrerTiming installReferrer;

    @NonNull
    @SerializedName2(key = "networking")
    private final TrackerConfig networking;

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
}
