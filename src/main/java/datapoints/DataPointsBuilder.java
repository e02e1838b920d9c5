/*
 * Accumulates groups of tracker data points into one private Store, with each add method writing
 * or replacing its own top-level key. Calling an add method again refreshes that group and leaves
 * the others alone. Every method synchronizes on the builder, so groups can be added from any
 * thread, and build hands out data.copy() rather than the live store. Values such as the network
 * kind and the controller's state are snapshots taken when their add method runs; nothing is
 * re-read at build time.
 */
package datapoints;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import app.store.JsonStore;
import app.store.Store;
import referrer.ReferrerProvider;
import tracker.TrackerController;

/**
 * Collects the data points the tracker's payloads carry, a group at a time: the app, the device,
 * the install, the network, and the controller's state and tasks as they are when added.
 */
@AnyThread
public final class DataPointsBuilder {

    @NonNull
    public final Context context;
    @NonNull
    private final Store data = JsonStore.empty();
    @Nullable
    public ReferrerProvider referrerProvider = null;

    public DataPointsBuilder(@NonNull final Context context) {
        this.context = context;
    }

    /** The install group then names the source of install referrers. */
    public synchronized void setReferrerProvider(@NonNull final ReferrerProvider referrerProvider) {
        this.referrerProvider = referrerProvider;
    }

    public synchronized void addAppInfo() {
        final Store app = JsonStore.empty();
        app.putString("package", context.getPackageName());
        final PackageInfo info = packageInfo();
        if (info != null) {
            // String.valueOf keeps a null versionName from failing and stores it as the text null;
            // both version fields are left out when the package lookup fails.
            app.putString("version_name", String.valueOf(info.versionName));
            app.putLong("version_code", info.getLongVersionCode());
        }
        data.putStore("app", app);
    }

    public synchronized void addDeviceInfo() {
        final Store device = JsonStore.empty();
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        device.putString("manufacturer", Build.MANUFACTURER);
        device.putString("model", Build.MODEL);
        device.putString("os_version", Build.VERSION.RELEASE);
        device.putInt("sdk_int", Build.VERSION.SDK_INT);
        device.putString("locale", Locale.getDefault().toLanguageTag());
        // Screen size comes from the resources' display metrics, width first: a 1080 by 2340
        // display gives 1080x2340.
        device.putString("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        data.putStore("device", device);
    }

    public synchronized void addInstallInfo() {
        final Store install = JsonStore.empty();
        final PackageInfo info = packageInfo();
        if (info != null) {
            install.putLong("first_install_time", info.firstInstallTime);
            install.putLong("last_update_time", info.lastUpdateTime);
        }
        if (referrerProvider != null) {
            // Only the provider's class name is recorded, and only if setReferrerProvider ran
            // before this call; a provider set later needs addInstallInfo again.
            install.putString("referrer_provider", referrerProvider.getClass().getName());
        }
        data.putStore("install", install);
    }

    /** The kind of network the app is on: wifi, cellular, ethernet, other or none. */
    public synchronized void addNetworkInfo() {
        final ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // A missing ConnectivityManager and missing capabilities for the active network both end
        // as none.
        final NetworkCapabilities capabilities = connectivity == null ? null : connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        final String kind;
        if (capabilities == null) {
            kind = "none";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            kind = "wifi";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            kind = "cellular";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            kind = "ethernet";
        } else {
            kind = "other";
        }
        data.putString("network", kind);
    }

    /** Whether the controller's data store is active. */
    public synchronized void addStateProvider(@NonNull final TrackerController controller) {
        // Stores the value at the time of the call; a later change in activity state shows up only
        // if this is called again.
        data.putBoolean("state_active", controller.dataStore.isActive());
    }

    /** Whether the controller's init task has completed. */
    public synchronized void addTaskProvider(@NonNull final TrackerController controller) {
        data.putBoolean("init_completed", controller.startupTask.isCompleted());
    }

    @NonNull
    public synchronized Store build() {
        return data.copy();
    }

    @Nullable
    private PackageInfo packageInfo() {
        try {
            // Flags of 0 ask for the plain package info, which is enough for the version and
            // install times; a NameNotFoundException becomes null so callers skip those fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
