/*
 * Holds an instant-app deeplink record of an app id, a URL and an install time, and converts it to
 * and from a Store through StoreMapper using the SerializedName keys. fromJson never throws on bad
 * input: a parse failure is logged as a warning and an empty record is returned, so callers always
 * get a non-null Deeplink.
 */
package app.deeplink;

import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.Objects;

import log.LogMessage;
import log.LogSink;
import log.TaggedLogger;
import logging.LogFactory;
import annotations.IgnoredField;
import annotations.SerializedName;
import app.store.JsonParseException;
import app.store.Store;
import app.store.StoreMapper;

/**
 * Represents an instant app deeplink.
 */
@AnyThread
public final class InstantAppDeeplink
    implements Deeplink
{
    @IgnoredField @NonNull private static final LogMessage logger;

    /**
     * These keys name the entries in the serialized Store; the fields are final, so a record never
     * changes after construction.
     */
    @SerializedName(key = "install_app_id")
    @NonNull private final String installAppId;
    @SerializedName(key = "install_url")
    @NonNull private final String installUrl;
    @SerializedName(key = "install_time")
    private final long installTime;

    static {
        final LogSink sink = LogFactory.getSink();
        Objects.requireNonNull(sink);
        logger = new TaggedLogger(sink, "Tracker", "InstantAppDeeplink");
    }

    /**
     * Parsing errors are absorbed here, so a malformed Store and an empty one look alike to
     * callers.
     */
    @NonNull
    public static Deeplink fromJson(@NonNull final Store json) {
        try {
            return StoreMapper.fromStore(json, InstantAppDeeplink.class);
        } catch (JsonParseException ex) {
            final TaggedLogger taggedLogger = (TaggedLogger) logger;
            taggedLogger.sink.log(Log.WARN, taggedLogger.sdkName, taggedLogger.className, "buildWithJson failed, unable to parse json");
        }

        return new InstantAppDeeplink();
    }

    /**
     * Creates an empty deeplink
     */
    public InstantAppDeeplink() {
        // Empty strings with a zero time form the fallback record that fromJson returns when
        // parsing fails.
        installAppId = "";
        installUrl = "";
        installTime = 0;
    }

    public InstantAppDeeplink(
        @NonNull final String installAppId,
        @NonNull final String installUrl,
        final long installTime)
    {
        this.installAppId = installAppId;
        this.installUrl = installUrl;
        this.installTime = installTime;
    }

    @Override
    @NonNull
    public final Store toJson() {
        return StoreMapper.toStoreOrEmpty(this);
    }
}
