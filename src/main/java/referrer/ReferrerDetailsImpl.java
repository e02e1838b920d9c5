/*
 * Records one referrer-gathering outcome: attempt count, duration and status, plus the referrer
 * string and two timestamps on success. Values come in through the constructors or fromStore and
 * go out through toMap, both via StoreMapper with the keys set in SerializedName. The boolean
 * queries classify the status. Every field is final, so an instance does not change after
 * construction.
 */
package referrer;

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
import logging.LogFactory;
import log.LogMessage;
import log.LogSink;
import log.TaggedLogger;

@AnyThread
public final class ReferrerDetailsImpl implements ReferrerDetails {

    @NonNull
    @IgnoredField
    private static final LogMessage LOGGER;
    /**
     * The number of attempts to get data from service.
     */
    @SerializedName(key = "attempt_count")
    private final int attemptCount;
    /**
     * The duration it took to receive the data.
     */
    @SerializedName(key = "duration")
    private final double duration;
    /**
     * The status of the referrer gathering.
     */
    @NonNull
    @SerializedName(key = "status")
    private final ReferrerStatus status;
    /**
     * The referrer string on success.
     */
    @Nullable
    @SerializedName(key = "referrer", allowNull = true)
    private final String referrer;
    /**
     * The time at which the install began.
     */
    @Nullable
    @SerializedName(key = "install_begin_time", allowNull = true)
    private final Long installBeginTime;
    /**
     * The time of the referrer click.
     */
    @Nullable
    @SerializedName(key = "referrer_click_time", allowNull = true)
    private final Long referrerClickTime;

    static {
        final LogSink sink = LogFactory.getSink();
        // Class initialisation fails with NullPointerException if LogFactory has no sink.
        Objects.requireNonNull(sink);
        LOGGER = new TaggedLogger(sink, "Tracker", "HuaweiReferrer");
    }

    /**
     * A store that fails to parse is logged as a warning and yields a default NotGathered instance,
     * not an exception.
     */
    @NonNull
    public static ReferrerDetails fromStore(@NonNull final Store store) {
        try {
            // Only JsonParseException is caught; any other exception from the mapper propagates to
            // the caller.
            return StoreMapper.fromStore(store, ReferrerDetailsImpl.class);
        } catch (final JsonParseException error) {
            final TaggedLogger logger = (TaggedLogger) LOGGER;
            logger.sink.log(Log.WARN, logger.sdkName, logger.className, "buildWithJson failed, unable to parse json");
            // This fallback has isGathered() and isUsable() both false, so an unparseable store
            // reads as never gathered.
            return new ReferrerDetailsImpl();
        }
    }

    /**
     * Zero counts, NotGathered and null optional fields; fromStore returns this when parsing
     * fails.
     */
    public ReferrerDetailsImpl() {
        this.attemptCount = 0;
        this.duration = 0.0;
        this.status = ReferrerStatus.NotGathered;
        this.referrer = null;
        this.installBeginTime = null;
        this.referrerClickTime = null;
    }

    /**
     * Optional values are a boxed Long and a String, so absence is stored as null.
     */
    public ReferrerDetailsImpl(
            final int attemptCount,
            final double duration,
            @NonNull final ReferrerStatus status,
            @Nullable final String referrer,
            @Nullable final Long installBeginTime,
            @Nullable final Long referrerClickTime) {
        this.attemptCount = attemptCount;
        this.duration = duration;
        this.status = status;
        this.referrer = referrer;
        this.installBeginTime = installBeginTime;
        this.referrerClickTime = referrerClickTime;
    }

    @NonNull
    public static ReferrerDetails create(
            final int attemptCount,
            final double duration,
            @NonNull final ReferrerStatus status) {
        // Failure outcomes carry no referrer data: create(2, 1.5, TimedOut) leaves referrer and
        // both timestamps null.
        return new ReferrerDetailsImpl(attemptCount, duration, status, null, null, null);
    }

    @NonNull
    @Override
    public final Store toMap() {
        return StoreMapper.toStoreOrEmpty(this);
    }

    @Override
    public final boolean isGathered() {
        // Any finished attempt counts as gathered, failures included: TimedOut or DeveloperError
        // give true, only NotGathered gives false.
        return status != ReferrerStatus.NotGathered;
    }

    public final boolean isFeatureSupported() {
        // Only FeatureNotSupported and MissingDependency give false; TimedOut and NotGathered
        // still count as supported.
        return (status != ReferrerStatus.FeatureNotSupported) && (status != ReferrerStatus.MissingDependency);
    }

    public final boolean isUsable() {
        // NoData counts as usable alongside Ok, though its referrer may be null.
        return (status == ReferrerStatus.Ok) || (status == ReferrerStatus.NoData);
    }
}
