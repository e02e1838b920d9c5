/*
 * Holds install attribution data mapped from a json store, keeping the store raw and reading the
 * device id, retrieval time and first-install flag under their serialized keys. fromJson is the
 * entry point. getResult builds a new result object on each call from the store, isRetrieved,
 * hasNetworkId and the first-install flag.
 */
package attribution;

import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.Objects;

import app.store.JsonParseException;
import app.store.JsonStore;
import app.store.Store;
import app.store.StoreMapper;

import annotations.IgnoredField;
import annotations.SerializedName;

import logging.LogFactory;

import log.LogMessage;
import log.LogSink;
import log.TaggedLogger;

import installresult.InstallAttributionResult;
import installresult.InstallAttributionResultImpl;

/** Install attribution data as stored in a json store. */
@AnyThread
public final class InstallAttributionResponse implements InstallAttribution {

  @IgnoredField public static final int VERSION = 0;

  @IgnoredField @NonNull private static final LogMessage LOGGER;

  static {
    LogSink sink = LogFactory.getSink();
    // A null sink makes class initialization fail here, so every later use of this class fails
    // too.
    Objects.requireNonNull(sink);
    LOGGER = new TaggedLogger(sink, "Tracker", "InstallAttributionResponse");
  }

  /**
   * Creates an {@code InstallAttributionResponse} from a json store, or an empty one if parsing
   * fails.
   */
  @NonNull
  public static InstallAttribution fromJson(@NonNull Store json) {
    try {
      return StoreMapper.fromStore(json, InstallAttributionResponse.class);
    } catch (JsonParseException e) {
      // The cast holds because the static block always assigns a TaggedLogger.
      TaggedLogger logger = (TaggedLogger) LOGGER;
      logger.sink.log(Log.WARN, logger.sdkName, logger.className, "buildWithJson failed, unable to parse json");
      // The fallback has an empty store and a zero retrieval time, so isRetrieved and hasNetworkId
      // both report false for it.
      return new InstallAttributionResponse();
    }
  }

  /** Raw json object. */
  @SerializedName(key = "raw")
  @NonNull
  private final Store json;

  @SerializedName(key = "device_id")
  @NonNull
  private final String deviceId;

  @SerializedName(key = "retrieved_time_millis")
  private final long retrievedTimeMillis;

  @SerializedName(key = "first_install")
  private final boolean firstInstall;

  public InstallAttributionResponse() {
    this.json = JsonStore.empty();
    this.deviceId = "";
    this.retrievedTimeMillis = 0L;
    this.firstInstall = false;
  }

  public InstallAttributionResponse(
      @NonNull Store json, long retrievedTimeMillis, @NonNull String deviceId, boolean firstInstall) {
    this.json = json;
    this.deviceId = deviceId;
    this.retrievedTimeMillis = retrievedTimeMillis;
    this.firstInstall = firstInstall;
  }

  @Override
  @NonNull
  public Store getJson() {
    return json;
  }

  @Override
  @NonNull
  public InstallAttributionResult getResult() {
    return new InstallAttributionResultImpl(json, isRetrieved(), hasNetworkId(), firstInstall);
  }

  @Override
  public boolean isFirstInstall() {
    return firstInstall;
  }

  @Override
  public boolean isRetrieved() {
    // Zero, which is the no-argument default, and any negative time both count as not retrieved.
    return retrievedTimeMillis > 0L;
  }

  public boolean hasNetworkId() {
    // Both checks run before the store is read, so an unretrieved or empty store never reaches the
    // lookup.
    if (!isRetrieved() || json.length() <= 0) {
      return false;
    }
    // A store without network_id falls back to the empty default, so it gives false just as an
    // explicitly empty value does.
    String networkId = json.getString("network_id", "");
    return !networkId.isEmpty();
  }
}
