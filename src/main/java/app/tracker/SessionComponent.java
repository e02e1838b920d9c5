package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The session role held by {@link ProfileTracker}: the tracker's starts and the ids payloads
 * carry.
 */
@AnyThread
public interface SessionComponent {

    /** The count of starts, which payloads carry as their instance id. */
    long getInstanceId();

    boolean isFirstLaunch();

    /** An app id that stands in for the app key; null when none is set. */
    @Nullable
    String getAppId();

    /** A custom device id; null when none is set. */
    @Nullable
    String getDeviceId();

    /** The device id made on the first start. */
    @NonNull
    String getDeviceKey();
}
