// Stand-in for the Play Store app's install referrer service, the host Google's install referrer
// client binds to; a run binds it under COMPONENT.
package playstore;

import android.content.ComponentName;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers install referrer requests from the install records it holds, by the requesting
 * package; a package without a record was installed organically.
 */
public final class PlayStoreReferrerService extends IGetInstallReferrerService.Stub {

    public static final ComponentName COMPONENT = new ComponentName("com.android.vending",
        "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
    public static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    /** The lowest Play Store version the client accepts. */
    public static final int VERSION_CODE = 80837300;

    private final Map<String, Bundle> installs = new HashMap<>();

    /** Records an install from a referrer click. */
    public synchronized void recordInstall(String packageName, String referrer, long clickSeconds, long installBeginSeconds) {
        final Bundle record = new Bundle();
        record.putString("install_referrer", referrer);
        record.putLong("referrer_click_timestamp_seconds", clickSeconds);
        record.putLong("install_begin_timestamp_seconds", installBeginSeconds);
        record.putLong("referrer_click_timestamp_server_seconds", clickSeconds);
        record.putLong("install_begin_timestamp_server_seconds", installBeginSeconds);
        record.putBoolean("google_play_instant", false);
        record.putString("install_version", "1.0");
        installs.put(packageName, record);
    }

    @Override
    public synchronized Bundle c(Bundle request) {
        final Bundle record = installs.get(request.getString("package_name"));
        if (record != null) {
            return new Bundle(record);
        }
        final Bundle organic = new Bundle();
        organic.putString("install_referrer", "utm_source=google-play&utm_medium=organic");
        return organic;
    }
}
