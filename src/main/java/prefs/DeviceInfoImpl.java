/*
 * A mutable holder of the values payloads are built from. Its fields are public. Some have
 * synchronized setters, while version, secretKey and the Store fields can be assigned either
 * through a setter or directly. The Store fields start as empty stores, never null, so payload
 * code can read them before anything has been set. A setter keeps the Store it is given by
 * reference, without copying it, so later changes by the caller show through. Fields that have no
 * setter, such as deviceId, mode and instantAppDeeplink, can only be assigned directly.
 */
package prefs;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.deeplink.Deeplink;
import app.store.JsonStore;
import app.store.Store;

/**
 * The values payloads are filled with: the SDK version and keys, the mode, the app key and
 * device ids in force, the collected data points and what the data store holds of the profile.
 */
@AnyThread
public final class DeviceInfoImpl {

    @Nullable
    public String version;
    @Nullable
    public String secretKey;
    @Nullable
    public String writeKey;
    @Nullable
    public String extraAppKey;
    @Nullable
    public String mode;
    @Nullable
    public String appKey;
    @Nullable
    public String deviceId;
    /** The identifier from the init response; null when blank. */
    @Nullable
    public String identifier;
    /**
     * Starts empty, and setCollectedData replaces the whole store.
     */
    @NonNull
    public Store collectedData = JsonStore.empty();
    @NonNull
    public Store attribution = JsonStore.empty();
    /**
     * 0 until setInstallTime runs, so a 0 means the install time was never set.
     */
    public long installTime;
    @NonNull
    public Store pushInfo = JsonStore.empty();
    @NonNull
    public Store sessionInfo = JsonStore.empty();
    @NonNull
    public Store metadataValue = JsonStore.empty();
    @NonNull
    public Store customValues = JsonStore.empty();
    /**
     * False until setAppLimitAdTracking runs.
     */
    public boolean appLimitAdTracking;
    @NonNull
    public Store identityLinks = JsonStore.empty();
    @NonNull
    public Store sourceInfo = JsonStore.empty();
    /**
     * No setter exists, so this stays null unless assigned directly.
     */
    @Nullable
    public Deeplink instantAppDeeplink;

    /**
     * Each setter locks this instance only for its own assignment. Reads of the public fields take
     * no lock.
     */
    public synchronized void setVersion(@NonNull final String version) {
        this.version = version;
    }

    public synchronized void setSecretKey(@NonNull final String secretKey) {
        this.secretKey = secretKey;
    }

    public synchronized void setCollectedData(@NonNull final Store collectedData) {
        // Stores the caller's object itself, so changes the caller makes later show up in
        // payloads.
        this.collectedData = collectedData;
    }

    public synchronized void setAttribution(@NonNull final Store attribution) {
        this.attribution = attribution;
    }

    public synchronized void setInstallTime(final long installTime) {
        this.installTime = installTime;
    }

    public synchronized void setPushInfo(@NonNull final Store pushInfo) {
        this.pushInfo = pushInfo;
    }

    public synchronized void setSessionInfo(@NonNull final Store sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public synchronized void setMetadataValue(@NonNull final Store metadataValue) {
        this.metadataValue = metadataValue;
    }

    public synchronized void setCustomValues(@NonNull final Store customValues) {
        this.customValues = customValues;
    }

    public synchronized void setAppLimitAdTracking(final boolean appLimitAdTracking) {
        this.appLimitAdTracking = appLimitAdTracking;
    }

    public synchronized void setIdentityLinks(@NonNull final Store identityLinks) {
        this.identityLinks = identityLinks;
    }

    public synchronized void setSourceInfo(@NonNull final Store sourceInfo) {
        this.sourceInfo = sourceInfo;
    }
}
