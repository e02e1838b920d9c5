/*
 * Holds the endpoint addresses the tracker calls, one Uri per request kind plus a store of
 * per-event-name entries, each field marked with its key in a SerializedName annotation. Every Uri
 * field starts as Uri.EMPTY and the store starts empty, so a fresh instance is complete but has no
 * usable address. The getters only read the fields, so callers get the same values however many
 * times they ask. The two session getters differ: they substitute the general session address when
 * their own field is not set.
 */
package tracker.config;

import android.net.Uri;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import logging.LogFactory;
import app.store.JsonStore;
import app.store.Store;
import log.LogMessage;
import log.TaggedLogger;
import annotations.IgnoredField;
import annotations.SerializedName;
import util.JsonValues;

import java.util.Objects;

@AnyThread
public final class DefaultUrlSet implements UrlSet {

    /**
     * Excluded from the keyed fields by IgnoredField; built once when the class loads, and
     * Objects.requireNonNull makes that load fail with a NullPointerException if LogFactory has no
     * sink.
     */
    @IgnoredField
    @NonNull
    private static final LogMessage logger = new TaggedLogger(
        Objects.requireNonNull(LogFactory.getSink()),
        "Tracker", "InitResponseNetworkingUrls"
    );

    /**
     * Root of the default chain: every later Uri field is initialized from the one declared just
     * before it, so all resolve to Uri.EMPTY.
     */
    @SerializedName(key = "init")
    @NonNull
    private final Uri initUrl = Uri.EMPTY;

    /**
     * Declaration order matters: a field that reads one declared after it would be a compile
     * error, so new fields belong at the end of the chain.
     */
    @SerializedName(key = "install")
    @NonNull
    private final Uri installUrl = initUrl;

    @SerializedName(key = "get_attribution")
    @NonNull
    private final Uri attributionUrl = installUrl;

    @SerializedName(key = "update")
    @NonNull
    private final Uri updateUrl = attributionUrl;

    @SerializedName(key = "identityLink")
    @NonNull
    private final Uri identityLinkUrl = updateUrl;

    @SerializedName(key = "internal_logging")
    @NonNull
    private final Uri internalLoggingUrl = identityLinkUrl;

    @SerializedName(key = "smartlink")
    @NonNull
    private final Uri smartlinkUrl = internalLoggingUrl;

    @SerializedName(key = "push_token_add")
    @NonNull
    private final Uri pushTokenAddUrl = smartlinkUrl;

    @SerializedName(key = "push_token_remove")
    @NonNull
    private final Uri pushTokenRemoveUrl = pushTokenAddUrl;

    @SerializedName(key = "session")
    @NonNull
    private final Uri sessionUrl = pushTokenRemoveUrl;

    @SerializedName(key = "session_begin")
    @NonNull
    private final Uri sessionBeginUrl = sessionUrl;

    @SerializedName(key = "session_end")
    @NonNull
    private final Uri sessionEndUrl = sessionBeginUrl;

    @SerializedName(key = "event")
    @NonNull
    private final Uri eventUrl = sessionEndUrl;

    /**
     * Starts as an empty JsonStore, so getEventByName never returns null even when no entries
     * exist.
     */
    @SerializedName(key = "event_by_name")
    @NonNull
    private final Store eventByName = JsonStore.empty();

    public DefaultUrlSet() {}

    @NonNull
    public final Uri getEventUrl() {
        return eventUrl;
    }

    @NonNull
    public final Store getEventByName() {
        return eventByName;
    }

    @NonNull
    public final Uri getAttributionUrl() {
        return attributionUrl;
    }

    @NonNull
    public final Uri getIdentityLinkUrl() {
        return identityLinkUrl;
    }

    @NonNull
    public final Uri getInitUrl() {
        return initUrl;
    }

    @NonNull
    public final Uri getInstallUrl() {
        return installUrl;
    }

    @NonNull
    public final Uri getInternalLoggingUrl() {
        return internalLoggingUrl;
    }

    @NonNull
    public final Uri getPushTokenAddUrl() {
        return pushTokenAddUrl;
    }

    @NonNull
    public final Uri getPushTokenRemoveUrl() {
        return pushTokenRemoveUrl;
    }

    /**
     * Falls back to the session url when no session begin url is set.
     */
    @NonNull
    public final Uri getSessionBeginUrl() {
        // When JsonValues.isSet rejects sessionBeginUrl, sessionUrl is returned instead; in a
        // fresh instance both are Uri.EMPTY, so the fallback gives Uri.EMPTY as well.
        if (JsonValues.isSet(sessionBeginUrl)) {
            return sessionBeginUrl;
        } else {
            return sessionUrl;
        }
    }

    /**
     * Falls back to the session url when no session end url is set.
     */
    @NonNull
    public final Uri getSessionEndUrl() {
        // Same fallback as getSessionBeginUrl, applied to sessionEndUrl.
        if (JsonValues.isSet(sessionEndUrl)) {
            return sessionEndUrl;
        } else {
            return sessionUrl;
        }
    }

    @NonNull
    public final Uri getSmartlinkUrl() {
        return smartlinkUrl;
    }

    @NonNull
    public final Uri getUpdateUrl() {
        return updateUrl;
    }

}
