/*
 * Gathers install referrer data once. The constructor schedules this object on the IO thread type,
 * and start() opens a referrer client. That client's setup callback stores the status, referrer
 * string and two timestamps in public fields. The finished latch opens once a result or a failure
 * is recorded, so readers should wait on it first. Until then status stays TimedOut, referrer is
 * empty and both timestamps are -1.
 */
package referrer;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.huawei.hms.ads.installreferrer.api.InstallReferrerClient;
import com.huawei.hms.ads.installreferrer.api.InstallReferrerStateListener;
import com.huawei.hms.ads.installreferrer.api.ReferrerDetails;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import logging.LogFactory;
import log.LogMessage;
import log.LogSink;
import log.TaggedLogger;
import startable.Startable;
import startable.StartableRunner;
import threading.ThreadType;
import app.settings.TrackerSettings;
import app.task.TaskManager;

/**
 * Connects to the Huawei install referrer client on an IO thread.
 */
@AnyThread
public final class HuaweiReferrerHelper implements Startable {

    @NonNull
    public static final LogMessage LOGGER;

    @NonNull
    public final Context context;
    @NonNull
    public final CountDownLatch finished = new CountDownLatch(1);

    @NonNull
    public ReferrerStatus status = ReferrerStatus.TimedOut;
    @NonNull
    public String referrer = "";
    /**
     * -1 means no timestamp was received; both stay -1 unless setup reports Ok.
     */
    public long installBeginTime = -1;
    public long referrerClickTime = -1;

    static {
        final LogSink sink = LogFactory.getSink();
        // Class initialisation fails with NullPointerException if LogFactory has no sink yet.
        Objects.requireNonNull(sink);
        LOGGER = new TaggedLogger(sink, "Tracker", "HuaweiReferrerHelper");
    }

    public HuaweiReferrerHelper(
            @NonNull final Context context,
            @NonNull final TrackerSettings trackerSettings) {
        // The context is set before scheduling because start() may run on another thread and reads
        // it; trackerSettings must be a TaskManager or the cast throws.
        this.context = context;
        ((TaskManager) trackerSettings).schedule(ThreadType.IO, new StartableRunner<>(this)).start(0L);
    }

    @WorkerThread
    @Override
    public void start() {
        try {
            final InstallReferrerClient client = InstallReferrerClient.newBuilder(this.context).build();
            final InstallReferrerStateListener listener = new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(final int responseCode) {
                    try {
                        status = toStatus(responseCode);
                        // Details are fetched only on Ok; any other code leaves referrer empty and
                        // the timestamps at -1.
                        if (status == ReferrerStatus.Ok) {
                            final ReferrerDetails details = client.getInstallReferrer();
                            referrer = details.getInstallReferrer();
                            installBeginTime = details.getInstallBeginTimestampMillisecond();
                            referrerClickTime = details.getReferrerClickTimestampMillisecond();
                        }
                    } catch (final RemoteException error) {
                        final TaggedLogger logger = (TaggedLogger) LOGGER;
                        logger.sink.log(Log.VERBOSE, logger.sdkName, logger.className, error);
                        // A RemoteException while reading details is logged verbosely and replaces
                        // the Ok status with ServiceDisconnected.
                        status = ReferrerStatus.ServiceDisconnected;
                    }
                    // After success or a RemoteException, the client is released and the latch
                    // opened.
                    client.endConnection();
                    finished.countDown();
                }
                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            };
            client.startConnection(listener);
        } catch (final Throwable error) {
            // Throwable is caught, so errors as well as exceptions are recorded.
            final TaggedLogger logger = (TaggedLogger) LOGGER;
            logger.sink.log(Log.VERBOSE, logger.sdkName, logger.className, error);
            // The TimedOut check keeps any status the listener already set.
            if (this.status == ReferrerStatus.TimedOut) {
                this.status = ReferrerStatus.MissingDependency;
            }
            this.finished.countDown();
        }
    }

    @NonNull
    private static ReferrerStatus toStatus(final int responseCode) {
        // Unknown response codes fall to DeveloperError; for example SERVICE_UNAVAILABLE maps to
        // ServiceUnavailable.
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                return ReferrerStatus.Ok;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                return ReferrerStatus.ServiceUnavailable;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                return ReferrerStatus.FeatureNotSupported;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                return ReferrerStatus.ServiceDisconnected;
            default:
                return ReferrerStatus.DeveloperError;
        }
    }
}
