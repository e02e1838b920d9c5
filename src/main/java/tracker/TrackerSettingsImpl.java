/*
 * Holds tracker settings that are shared across threads. The listener and rule lists are
 * copy-on-write, the limit-ad-tracking pair is guarded by the instance lock, and the getters for
 * rules and flags hand out copies, so later changes never reach a caller's result. As a subclass
 * of InitGate it also carries the start latch.
 */
package tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.settings.TrackerSettings;
import observable.ObservableValue;
import profile.Profile;
import properties.PropertyStoreListener;
import storage.StorageListener;

/**
 * The settings an app gives its tracker: custom values, identity links, the app limit-ad-tracking
 * setting, property rules and flags, each with the listeners registered on it. It is also the
 * tracker's init gate.
 */
@AnyThread
public class TrackerSettingsImpl extends InitGate implements TrackerSettings {

    @NonNull
    public final ObservableValue customValues = new ObservableValue();
    @NonNull
    public final ObservableValue identityLinks = new ObservableValue();
    @NonNull
    public final List<Profile> propertyRules = new CopyOnWriteArrayList<>();
    @NonNull
    public final HashMap<String, Boolean> flags = new HashMap<>();
    @NonNull
    public final List<StorageListener> appLimitAdTrackingListeners = new CopyOnWriteArrayList<>();
    @NonNull
    public final List<PropertyStoreListener> propertyListeners = new CopyOnWriteArrayList<>();
    @NonNull
    public final List<StorageListener> modeListeners = new CopyOnWriteArrayList<>();
    private boolean appLimitAdTracking = false;
    /**
     * Separates "never set" from "set to false": both fields start false, and
     * setAppLimitAdTracking turns this one on for good.
     */
    private boolean appLimitAdTrackingSet = false;

    @NonNull
    public ObservableValue customValues() {
        return customValues;
    }

    @NonNull
    public ObservableValue identityLinks() {
        return identityLinks;
    }

    public synchronized boolean isAppLimitAdTrackingSet() {
        return appLimitAdTrackingSet;
    }

    public synchronized boolean getAppLimitAdTracking() {
        return appLimitAdTracking;
    }

    public synchronized void setAppLimitAdTracking(final boolean appLimitAdTracking) {
        // Both fields change under one lock, so a reader never sees the new value without the set
        // flag.
        this.appLimitAdTracking = appLimitAdTracking;
        appLimitAdTrackingSet = true;
    }

    @NonNull
    public List<Profile> getPropertyRules() {
        // Copying the copy-on-write list gives a snapshot that the caller may change freely.
        return new ArrayList<>(propertyRules);
    }

    @NonNull
    public synchronized HashMap<String, Boolean> getFlags() {
        return new HashMap<>(flags);
    }
}
