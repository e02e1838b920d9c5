/*
 * Loads the custom values, identity links, limit-ad-tracking flag and sequence time from prefs at
 * construction; their setters update the field and write the new value through to prefs. The event
 * sequence and the attribution, push, session and source stores live only in memory, so each run
 * starts them fresh. Getters hand out the live stores, so changes made to a returned store are not
 * persisted until a setter writes it.
 */
package datastore;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.prefs.PrefStore;
import app.store.JsonStore;
import app.store.Store;
import eventtask.EventSequence;

/**
 * The profile part of the data store: the custom values, identity links, app limit-ad-tracking
 * setting and event sequence time kept in the store's prefs, the event sequence of this run, and
 * what the tracker's tasks learn of its attribution, push tokens, sessions and install source.
 */
@AnyThread
public final class ProfileStore {

    @NonNull
    public final PrefStore prefs;
    @NonNull
    public Store customValues;
    @NonNull
    public Store identityLinks;
    public boolean appLimitAdTracking;
    public long sequenceTime;
    /**
     * Replaced through setEventSequence but never persisted, unlike sequenceTime.
     */
    @NonNull
    public EventSequence eventSequence = new EventSequence();
    /**
     * These stores have getters but no setters, so they can only be changed in place through the
     * instance the getter returns.
     */
    @NonNull
    public Store attribution = JsonStore.empty();
    @NonNull
    public Store pushInfo = JsonStore.empty();
    @NonNull
    public Store sessionInfo = JsonStore.empty();
    @NonNull
    public Store sourceInfo = JsonStore.empty();

    public ProfileStore(@NonNull final PrefStore prefs) {
        this.prefs = prefs;
        customValues = InitStore.stored(prefs, "profile.custom_values");
        identityLinks = InitStore.stored(prefs, "profile.identity_links");
        appLimitAdTracking = prefs.getBoolean("profile.app_limit_ad_tracking", false);
        // Zero when no sequence time has been stored; there is no getter, so the public field is
        // read directly.
        sequenceTime = prefs.getLong("profile.sequence_time", 0L);
    }

    @NonNull
    public synchronized Store getCustomValues() {
        return customValues;
    }

    public synchronized void setCustomValues(@NonNull final Store customValues) {
        this.customValues = customValues;
        prefs.putJsonElement("profile.custom_values", customValues);
    }

    @NonNull
    public synchronized Store getIdentityLinks() {
        return identityLinks;
    }

    /** Keeps a link the identity link task has sent. */
    public synchronized void putIdentityLink(@NonNull final String name, @NonNull final String value) {
        // A link whose name already exists is overwritten, and then the whole links store is
        // written back, not just the new entry.
        identityLinks.putString(name, value);
        prefs.putJsonElement("profile.identity_links", identityLinks);
    }

    public synchronized boolean isAppLimitAdTracking() {
        return appLimitAdTracking;
    }

    public synchronized void setAppLimitAdTracking(final boolean appLimitAdTracking) {
        this.appLimitAdTracking = appLimitAdTracking;
        prefs.putBoolean("profile.app_limit_ad_tracking", appLimitAdTracking);
    }

    public synchronized void setSequenceTime(final long sequenceTime) {
        this.sequenceTime = sequenceTime;
        prefs.putLong("profile.sequence_time", sequenceTime);
    }

    public synchronized void setEventSequence(@NonNull final EventSequence eventSequence) {
        this.eventSequence = eventSequence;
    }

    @NonNull
    public synchronized Store getAttribution() {
        return attribution;
    }

    @NonNull
    public synchronized Store getPushInfo() {
        return pushInfo;
    }

    @NonNull
    public synchronized Store getSessionInfo() {
        return sessionInfo;
    }
}
