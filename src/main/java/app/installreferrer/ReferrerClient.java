/*
 * Fetches the install referrer once. The constructor schedules start() on an IO task. start()
 * builds Google's client and connects, with this object as the listener. The setup callback copies
 * the referrer details into the public fields, sets status, closes the connection and counts the
 * latch down. A reader should await the latch before it reads the fields.
 */
package app.installreferrer;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.concurrent.CountDownLatch;

import app.task.TaskManager;
import log.LogMessage;
import log.TaggedLogger;
import logging.LogFactory;
import startable.StartableRunner;
import startable.Startable;
import threading.ThreadType;

/**
 * One attempt at the Play Store's install referrer through Google's client: it connects on an IO
 * thread, records the answer and releases {@link #latch}.
 */
@AnyThread
public final class ReferrerClient implements Startable, InstallReferrerStateListener {

    /**
     * Failures are logged at verbose level through its sink.
     */
    @NonNull
    public static final LogMessage logger = new TaggedLogger(LogFactory.getSink(), "Tracker", "ReferrerClient");

    @NonNull
    public final Context context;
    /**
     * Counted down exactly once per outcome: a failed start or a finished setup. Because countDown
     * happens-before a successful await returns, awaiting threads see the fields written before
     * it.
     */
    @NonNull
    public final CountDownLatch latch = new CountDownLatch(1);

    /** TimedOut until an answer comes. */
    @NonNull
    public volatile InstallReferrerStatus status = InstallReferrerStatus.TimedOut;
    @Nullable
    public String referrer = null;
    @Nullable
    public Long installBeginTime = null;
    @Nullable
    public Long installBeginServerTime = null;
    @Nullable
    public Long referrerClickTime = null;
    @Nullable
    public Long referrerClickServerTime = null;
    @Nullable
    public Boolean googlePlayInstant = null;
    @Nullable
    public String installVersion = null;

    @Nullable
    private InstallReferrerClient client = null;

    public ReferrerClient(@NonNull final Context context, @NonNull final TaskManager taskManager) {
        this.context = context;
        // context is assigned first because start() needs it once the IO task runs.
        taskManager.schedule(ThreadType.IO, new StartableRunner<>(this)).start(0L);
    }

    @WorkerThread
    @Override
    public synchronized void start() {
        try {
            client = InstallReferrerClient.newBuilder(context).build();
            client.startConnection(this);
        } catch (final Throwable error) {
            final TaggedLogger taggedLogger = (TaggedLogger) logger;
            taggedLogger.sink.log(Log.VERBOSE, taggedLogger.sdkName, taggedLogger.className, error);
            status = InstallReferrerStatus.MissingDependency;
            latch.countDown();
        }
    }

    @Override
    public synchronized void onInstallReferrerSetupFinished(final int responseCode) {
        try {
            switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    // The details are read only on OK, with the connection still open.
                    final ReferrerDetails details = client.getInstallReferrer();
                    referrer = details.getInstallReferrer();
                    installBeginTime = details.getInstallBeginTimestampSeconds();
                    installBeginServerTime = details.getInstallBeginTimestampServerSeconds();
                    referrerClickTime = details.getReferrerClickTimestampSeconds();
                    referrerClickServerTime = details.getReferrerClickTimestampServerSeconds();
                    googlePlayInstant = details.getGooglePlayInstantParam();
                    installVersion = details.getInstallVersion();
                    status = InstallReferrerStatus.Ok;
                    break;
                case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                    status = InstallReferrerStatus.ServiceUnavailable;
                    break;
                case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                    status = InstallReferrerStatus.FeatureNotSupported;
                    break;
                case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                    status = InstallReferrerStatus.ServiceDisconnected;
                    break;
                // Any response code not listed above is reported as DeveloperError.
                default:
                    status = InstallReferrerStatus.DeveloperError;
                    break;
            }
        } catch (final RemoteException error) {
            final TaggedLogger taggedLogger = (TaggedLogger) logger;
            taggedLogger.sink.log(Log.VERBOSE, taggedLogger.sdkName, taggedLogger.className, error);
            status = InstallReferrerStatus.ServiceDisconnected;
        }
        // The connection is closed and the latch released on every path through the switch.
        client.endConnection();
        latch.countDown();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
