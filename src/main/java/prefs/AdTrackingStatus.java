/*
 * A static check of the secure setting "limit_ad_tracking".
 */
package prefs;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * The device's limit-ad-tracking setting, as the system's secure settings hold it.
 */
@AnyThread
public final class AdTrackingStatus {

    private AdTrackingStatus() {
    }

    /** Whether the user asked apps to limit ad tracking. */
    @WorkerThread
    public static boolean isLimited(@NonNull final Context context) {
        // An absent setting defaults to 0, which reads as not limited. Any non-zero value counts
        // as limited.
        return Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) != 0;
    }
}
