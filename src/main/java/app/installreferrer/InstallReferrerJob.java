/*
 * Collects the Install Referrer as a job on the IO thread type and stores the outcome on the
 * profile's install source. run() first checks that the Google Install Referrer library class
 * exists. It then repeatedly opens a ReferrerClient and waits on its latch up to a timeout,
 * sleeping between attempts. Each client's fields become an InstallReferrerResult. Attempt count,
 * timeout and sleep come from the ReferrerTiming held by the attribution source. shouldRun() lets
 * the job run only while those timings are enabled and no gathered result is stored.
 */
package app.installreferrer;

import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import task.Job;
import app.task.JobHost;
import app.tracker.InstallSource;
import app.tracker.TrackerModule;
import config.SettingsLoader;
import tracker.TrackerConfig;
import timing.ReferrerTiming;
import timing.Timing;
import util.ObjectFactory;
import util.TimeUtils;
import log.LogMessage;
import log.LogSink;
import log.TaggedLogger;
import logging.LogFactory;
import threading.ThreadType;
import error.TaskException;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

@AnyThread
public final class InstallReferrerJob extends Job {
    @NonNull
    public static final LogMessage logger;
    @NonNull
    public final TrackerModule profile;
    @NonNull
    public final TrackerConfig config;

    static {
        // A null sink makes requireNonNull throw inside the static initializer, so the class fails
        // to initialize.
        final LogSink sink = LogFactory.getSink();
        Objects.requireNonNull(sink);
        logger = new TaggedLogger(sink, "Tracker", "JobInstallReferrer");
    }

    public InstallReferrerJob(@NonNull final JobHost host,
                              @NonNull final TrackerModule profile,
                              @NonNull final TrackerConfig config) {
        super("JobInstallReferrer", config.taskManager, ThreadType.IO, host);
        this.profile = profile;
        this.config = config;
    }

    @WorkerThread
    @Override
    public final void run() throws TaskException {
        // Without the library, a MissingDependency result with attempt 1 and zero duration is
        // stored, and the method returns before reaching the finish() call at the end.
        if (!ObjectFactory.isClassAvailable("com.android.installreferrer.api.InstallReferrerClient")) {
            final TaggedLogger taggedLogger = (TaggedLogger) logger;
            taggedLogger.sink.log(Log.VERBOSE, taggedLogger.sdkName, taggedLogger.className,
                    "Google Install Referrer library is missing from the app, skipping collection.");
            final InstallReferrer result =
                    InstallReferrerResult.create(
                            1,
                            0.0,
                            InstallReferrerStatus.MissingDependency);
            profile.getInstallSource().setResult(result);
            return;
        }
        final TaggedLogger taggedLogger = (TaggedLogger) logger;
        taggedLogger.sink.log(Log.VERBOSE, taggedLogger.sdkName, taggedLogger.className,
                "Collecting Google Install Referrer.");
        // The cast assumes the attribution source's timing value is a ReferrerTiming, as
        // shouldRun() does too.
        final ReferrerTiming timings =
                (ReferrerTiming) profile.getAttributionSource().getTimings().getValue();
        final int maxAttempts = timings.getAttemptCount();
        final long millisToWaitForResults = timings.getTimeoutMillis();
        final long millisToWaitToRetry = timings.getSleepMillis();
        final long startTimeMillis = System.currentTimeMillis();
        // Attempts are numbered from 1 and up to maxAttempts + 1 are made; with maxAttempts of 2,
        // attempts 1, 2 and 3 can run, with two sleeps between them.
        int currentAttempt = 1;
        InstallReferrer result;
        while (true) {
            // The break below fires once currentAttempt equals maxAttempts + 1, so this branch is
            // taken only when that sum is below 1, on the first pass.
            if (currentAttempt > maxAttempts + 1) {
                // we are done, but no results.
                result = InstallReferrerResult
                        .create(
                                currentAttempt,
                                TimeUtils.toSeconds(System.currentTimeMillis() - startTimeMillis),
                                InstallReferrerStatus.TimedOut);
                break;
            }
            final ReferrerClient client =
                    new ReferrerClient(config.context, config.taskManager);
            try {
                // The wait ends when the latch opens or the timeout passes; either way the
                // client's current status and fields are read next, and an interrupt is only
                // logged.
                client.latch.await(millisToWaitForResults, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                final TaggedLogger clientLogger = (TaggedLogger) ReferrerClient.logger;
                clientLogger.sink.log(Log.VERBOSE, clientLogger.sdkName, clientLogger.className,
                        "waitForCompletion interrupted");
            }
            // Measured from the start of the first attempt, so the value includes earlier waits
            // and retry sleeps.
            final double duration = TimeUtils.toSeconds(System.currentTimeMillis() - startTimeMillis);
            // Fields fill in tiers: a non-Ok status keeps only the status. Ok with no instant flag
            // keeps the referrer and both client times. A flag without both server times and the
            // version adds only the flag. Otherwise every field is filled.
            if (client.status != InstallReferrerStatus.Ok) {
                result = InstallReferrerResult
                        .create(currentAttempt, duration, client.status);
            } else if (client.googlePlayInstant == null) {
                result = new InstallReferrerResult(
                        currentAttempt,
                        duration,
                        InstallReferrerStatus.Ok,
                        client.referrer,
                        client.installBeginTime,
                        null,
                        client.referrerClickTime,
                        null,
                        null,
                        null);
            } else if (client.installBeginServerTime == null ||
                    client.referrerClickServerTime == null ||
                    client.installVersion == null) {

                result = new InstallReferrerResult(
                        currentAttempt,
                        duration,
                        InstallReferrerStatus.Ok,
                        client.referrer,
                        client.installBeginTime,
                        null,
                        client.referrerClickTime,
                        null,
                        client.googlePlayInstant,
                        null);
            } else {
                result = new InstallReferrerResult(
                        currentAttempt,
                        duration,
                        InstallReferrerStatus.Ok,
                        client.referrer,
                        client.installBeginTime,
                        client.installBeginServerTime,
                        client.referrerClickTime,
                        client.referrerClickServerTime,
                        client.googlePlayInstant,
                        client.installVersion);
            }

            final InstallReferrerResult attemptResult = (InstallReferrerResult) result;
            // Stops on success, on FeatureNotSupported or MissingDependency, or after the last
            // allowed attempt; other statuses such as ServiceUnavailable retry.
            if (attemptResult.isOk() || !attemptResult.isUsable() || currentAttempt == maxAttempts + 1) {
                break;
            }

            currentAttempt += 1;

            try {
                // An interrupted sleep is swallowed and the next attempt starts early.
                Thread.sleep(millisToWaitToRetry);
            } catch (InterruptedException ignored) {
                // ignored
            }
        }

        finish();

        profile.getInstallSource().setResult(result);
    }

    @Override
    public final boolean shouldRun() {
        final Timing currentTimings =
                profile.getAttributionSource().getTimings().getValue();
        ((SettingsLoader) config.settings).refresh();
        // Disabled timings stop the job whatever result is stored.
        if (!((ReferrerTiming) currentTimings).isEnabled()) {
            return false;
        }
        final InstallSource source = profile.getInstallSource();
        final InstallReferrer result;
        // A missing or NotGathered result lets the job run; any other status, including TimedOut,
        // counts as gathered and prevents a rerun.
        synchronized (source) {
            result = source.result;
        }
        return result == null || !result.isGathered();
    }

    @Override
    public final long getDelay() {
        return 0L;
    }
}
