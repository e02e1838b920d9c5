/*
 * Each payload kind is paired with the URL it is sent to. setUrls fills every kind's URL from a
 * DefaultUrlSet, along with a table of per-event URLs. Getters read under the same class lock, so
 * they see one whole set. Each constant also carries mutable rotation fields shared across the
 * process.
 */
package app.payload;

import android.net.Uri;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import annotations.JSEnum;
import app.store.JsonStore;
import app.store.Store;
import rotation.RotationSchedule;
import tracker.config.DefaultUrlSet;
import tracker.config.UrlSet;
import util.JsonValues;

/**
 * The kinds of tracker payload, stored in payload metadata by their JSEnum names, each with the
 * URL it is sent to as the init response's URL set gives it.
 */
@AnyThread
public enum TypeResolver {
    /**
     * Payload metadata stores these JSEnum strings, not the constant names.
     */
    @JSEnum("init") Init,
    @JSEnum("install") Install,
    @JSEnum("update") Update,
    @JSEnum("identityLink") IdentityLink,
    @JSEnum("internal_logging") InternalLogging,
    @JSEnum("push_token_add") PushTokenAdd,
    @JSEnum("push_token_remove") PushTokenRemove,
    @JSEnum("event") Event,
    @JSEnum("click") Click,
    @JSEnum("smartlink") Smartlink,
    @JSEnum("get_attribution") GetAttribution,
    @JSEnum("session_begin") SessionBegin,
    @JSEnum("session_end") SessionEnd;

    /** Event URLs by event name. */
    @NonNull
    private static Store eventUrls = JsonStore.empty();

    /**
     * Stays Uri.EMPTY until setUrls runs. setUrls never assigns Click's URL, so Click always
     * returns Uri.EMPTY.
     */
    @NonNull
    private Uri url = Uri.EMPTY;

    /** The init rotation state, refreshed by the controller before each init. */
    public int rotationId = 0;
    /**
     * Every constant is a single instance, so these fields are shared by all users of that kind.
     */
    public int rotationIndex = 0;
    public boolean rotationFlag = false;
    /** The rotation schedule of this kind; null uses the default schedule. */
    @Nullable
    public RotationSchedule rotationSchedule = null;

    /** Sets every kind's URL from a URL set; clicks carry their own. */
    public static synchronized void setUrls(@NonNull final UrlSet urls) {
        // The URL set must be a DefaultUrlSet, or the cast throws before any URL changes.
        final DefaultUrlSet set = (DefaultUrlSet) urls;
        Init.url = set.getInitUrl();
        Install.url = set.getInstallUrl();
        Update.url = set.getUpdateUrl();
        IdentityLink.url = set.getIdentityLinkUrl();
        InternalLogging.url = set.getInternalLoggingUrl();
        PushTokenAdd.url = set.getPushTokenAddUrl();
        PushTokenRemove.url = set.getPushTokenRemoveUrl();
        Event.url = set.getEventUrl();
        Smartlink.url = set.getSmartlinkUrl();
        GetAttribution.url = set.getAttributionUrl();
        SessionBegin.url = set.getSessionBeginUrl();
        SessionEnd.url = set.getSessionEndUrl();
        // Replaces the whole per-event table, so names missing from the new set lose their URLs.
        eventUrls = set.getEventByName();
    }

    @NonNull
    public Uri getUrl() {
        // Locks the same class monitor that the static synchronized setUrls holds, so a read never
        // sees a half-applied set.
        synchronized (TypeResolver.class) {
            return url;
        }
    }

    /** The URL for an event of that name, or the event URL when it has none of its own. */
    @NonNull
    public Uri getEventUrl(@NonNull final String eventName) {
        synchronized (TypeResolver.class) {
            // A name with no entry is read with an empty default and parsed with Uri.EMPTY as the
            // fallback. Event's URL is returned whenever isUriValid rejects the parsed URL.
            final Uri byName = JsonValues.parseUri(eventUrls.getString(eventName, ""), Uri.EMPTY);
            return JsonValues.isUriValid(byName) ? byName : Event.url;
        }
    }
}
