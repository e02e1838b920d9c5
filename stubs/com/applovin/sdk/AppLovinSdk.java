// Stand-in for the AppLovin SDK's entry point (the SDK is not served): it only keeps its settings.
package com.applovin.sdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/** The SDK instance; one per process. */
public final class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private final Settings settings = new Settings();

    /**
     * The context is ignored and one fixed instance is returned, while the real SDK builds its
     * instance from the context.
     */
    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public Settings getSettings() {
        return settings;
    }

    /** SDK settings the app sets. */
    public static final class Settings {
        public List<String> testDeviceAdvertisingIds = Collections.emptyList();

        public void setTestDeviceAdvertisingIds(List<String> ids) {
            testDeviceAdvertisingIds = ids;
        }
    }
}
