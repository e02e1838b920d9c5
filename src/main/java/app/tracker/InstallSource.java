/*
 * Holds three install facts loaded from the profile prefs: the install referrer result, the
 * install attribution and an instant app deeplink, each kept as JSON under its own "install." key.
 * start reads all three. setResult and setInstallAttribution each update the field and write it
 * back in one locked step. The attribution is never null, because a missing entry is parsed from
 * an empty store. This class has no setter for the deeplink.
 */
package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.deeplink.Deeplink;
import app.deeplink.InstantAppDeeplink;
import app.installreferrer.InstallReferrer;
import app.installreferrer.InstallReferrerResult;
import app.prefs.PrefStore;
import app.store.JsonStore;
import app.store.Store;
import app.store.StoreMapper;
import attribution.InstallAttribution;
import attribution.InstallAttributionResponse;

/**
 * What the profile knows of the install: the install referrer result, the install attribution
 * and an instant app deeplink.
 */
@AnyThread
public final class InstallSource extends ProfileSource {

    /** Null until a result is stored. */
    @Nullable
    public InstallReferrer result = null;
    /**
     * Starts as the attribution parsed from an empty store, so the field is usable before start
     * runs.
     */
    @NonNull
    public InstallAttribution installAttribution = InstallAttributionResponse.fromJson(JsonStore.empty());
    @Nullable
    public Deeplink instantAppDeeplink = null;

    public InstallSource(@NonNull final PrefStore prefs) {
        super(prefs);
    }

    @WorkerThread
    @Override
    public synchronized void start() {
        final Store stored = prefs.getJsonElement("install.referrer", false);
        // A missing entry sets result back to null rather than keeping any earlier value.
        result = stored != null ? InstallReferrerResult.fromJson(stored) : null;
        installAttribution = InstallAttributionResponse.fromJson(valueOrEmpty("install.attribution"));
        final Store deeplink = prefs.getJsonElement("install.instant_app_deeplink", false);
        instantAppDeeplink = deeplink != null ? InstantAppDeeplink.fromJson(deeplink) : null;
    }

    /** Stores an install referrer result. */
    public synchronized void setResult(@NonNull final InstallReferrer result) {
        this.result = result;
        prefs.putJsonElement("install.referrer", result.toJson());
    }

    /** Stores the install attribution. */
    public synchronized void setInstallAttribution(@NonNull final InstallAttribution installAttribution) {
        this.installAttribution = installAttribution;
        prefs.putJsonElement("install.attribution", StoreMapper.toStoreOrEmpty(installAttribution));
    }

    @NonNull
    private Store valueOrEmpty(@NonNull final String key) {
        final Store stored = prefs.getJsonElement(key, false);
        return stored != null ? stored : JsonStore.empty();
    }
}
