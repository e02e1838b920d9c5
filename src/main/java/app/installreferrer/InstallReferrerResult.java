/*
 * Holds one outcome of the Install Referrer collection as an immutable value that StoreMapper maps
 * to and from a Store using the @SerializedName keys on its fields. The job builds it with
 * create() for status-only outcomes, or with the full constructor when the client returned data.
 * fromJson() restores a stored result and falls back to a NotGathered one when parsing fails.
 * isGathered, isUsable and isOk are plain status checks: the first decides whether the job reruns,
 * the other two whether it retries.
 */
package app.installreferrer;

import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import app.store.JsonParseException;
import app.store.Store;
import app.store.StoreMapper;
import annotations.IgnoredField;
import annotations.SerializedName;
import log.LogMessage;
import log.LogSink;
import log.TaggedLogger;
import logging.LogFactory;

/** A result of the Install Referrer collection. */
@AnyThread
public final class InstallReferrerResult implements InstallReferrer {
    @IgnoredField
    @NonNull
    private static final LogMessage logger;
    /**
     * Number of the attempt that produced this result, counted from 1; zero only in the
     * not-gathered default.
     */
    @SerializedName(key = "attempt_count")
    private final int attemptCount;
    /**
     * Seconds from the first attempt's start until this result was built.
     */
    @SerializedName(key = "duration")
    private final double duration;
    @SerializedName(key = "status")
    @NonNull
    private final InstallReferrerStatus status;
    /**
     * These optional fields stay null unless the client reported Ok; allowNull lets them be
     * written and read back as JSON nulls.
     */
    @SerializedName(allowNull = true, key = "referrer")
    @Nullable
    private final String referrer;
    @SerializedName(allowNull = true, key = "install_begin_time")
    @Nullable
    private final Long installBeginTime;
    @SerializedName(allowNull = true, key = "install_begin_server_time")
    @Nullable
    private final Long installBeginServerTime;
    @SerializedName(allowNull = true, key = "referrer_click_time")
    @Nullable
    private final Long referrerClickTime;
    @SerializedName(allowNull = true, key = "referrer_click_server_time")
    @Nullable
    private final Long referrerClickServerTime;
    @SerializedName(allowNull = true, key = "google_play_instant")
    @Nullable
    private final Boolean googlePlayInstant;
    @SerializedName(allowNull = true, key = "install_version")
    @Nullable
    private final String installVersion;

    static {
        final LogSink sink = LogFactory.getSink();
        Objects.requireNonNull(sink);
        logger = new TaggedLogger(sink, "Tracker", "InstallReferrer");
    }

    /** Creates a state from a map. */
    @NonNull
    public static InstallReferrer fromJson(@NonNull final Store map) {
        try {
            // Any parse failure yields the NotGathered default, which isGathered reports as not
            // gathered, so the job will collect again.
            return StoreMapper.fromStore(map, InstallReferrerResult.class);
        } catch (JsonParseException e) {
            final TaggedLogger taggedLogger = (TaggedLogger) InstallReferrerResult.logger;
            taggedLogger.sink.log(Log.WARN, taggedLogger.sdkName, taggedLogger.className,
                    "buildWithJson failed, unable to parse json");
            return new InstallReferrerResult();
        }
    }

    /** Creates a result that has not been gathered yet. */
    public InstallReferrerResult() {
        this.attemptCount = 0;
        this.duration = 0.0;
        this.status = InstallReferrerStatus.NotGathered;
        this.referrer = null;
        this.installBeginTime = null;
        this.installBeginServerTime = null;
        this.referrerClickTime = null;
        this.referrerClickServerTime = null;
        this.googlePlayInstant = null;
        this.installVersion = null;
    }

    public InstallReferrerResult(
            final int attemptCount,
            final double duration,
            @NonNull final InstallReferrerStatus status,
            @Nullable final String referrer,
            @Nullable final Long installBeginTime,
            @Nullable final Long installBeginServerTime,
            @Nullable final Long referrerClickTime,
            @Nullable final Long referrerClickServerTime,
            @Nullable final Boolean googlePlayInstant,
            @Nullable final String installVersion) {
        this.attemptCount = attemptCount;
        this.duration = duration;
        this.status = status;
        this.referrer = referrer;
        this.installBeginTime = installBeginTime;
        this.installBeginServerTime = installBeginServerTime;
        this.referrerClickTime = referrerClickTime;
        this.referrerClickServerTime = referrerClickServerTime;
        this.googlePlayInstant = googlePlayInstant;
        this.installVersion = installVersion;
    }

    /** Creates a new referrer install result based on a status. */
    @NonNull
    public static InstallReferrer create(final int attemptCount,
                                         final double duration,
                                         @NonNull final InstallReferrerStatus status) {
        // Every referrer field is null; the job uses this for non-Ok outcomes and for the
        // missing-library case.
        return new InstallReferrerResult(attemptCount, duration, status, null, null, null, null, null, null, null);
    }

    @Override
    @NonNull
    public final Store toJson() {
        return StoreMapper.toStoreOrEmpty(this);
    }

    @Override
    public final boolean isGathered() {
        // Every status other than NotGathered counts, including failures such as TimedOut or
        // ServiceUnavailable.
        return status != InstallReferrerStatus.NotGathered;
    }

    public final boolean isUsable() {
        // Only these two statuses make a retry pointless; every other status is usable even when
        // it is not Ok.
        return status != InstallReferrerStatus.FeatureNotSupported &&
                status != InstallReferrerStatus.MissingDependency;
    }

    public final boolean isOk() {
        return status == InstallReferrerStatus.Ok;
    }
}
