/*
 * Builds a payload that is queued as JSON, filled from a DataStore and sent as one network request
 * per attempt. Factories build Get or Post payloads around a MetadataImpl. persist records which
 * send-time keys storage allows and lets storage fill the envelope and data, canSend filters by
 * type and ignored event names, and send builds a POST body or a bodyless GET and runs it with
 * this object as the response evaluator. evaluateResponse picks, per payload type, between
 * success, retry and a delayed reattempt, while toJson and fromJson round-trip every annotated
 * field including the attempt counter and persist's flags.
 */
package app.payload;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import datastore.DataStore;
import datastore.DataStoreImpl;
import log.TaggedLogger;
import log.LogMessage;
import log.LogSink;
import logging.LogFactory;
import network.NetworkRequest;
import network.NetworkResponse;
import network.ResponseAction;
import network.ResponseEvaluator;
import annotations.IgnoredField;
import annotations.SerializedName;
import store.Body;
import store.JsonBody;
import app.store.JsonParseException;
import app.store.JsonStore;
import app.store.Store;
import app.store.StoreMapper;
import util.CharsetUtil;
import util.JsonValues;
import util.TimeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

@AnyThread
public final class TrackerPayload implements Payload, ResponseEvaluator {

    @IgnoredField
    @NonNull
    private static final LogMessage LOGGER;

    static {
        final LogSink sink = LogFactory.getSink();
        // Class initialization fails if LogFactory has no sink yet, so the sink must exist before
        // this class is first used.
        Objects.requireNonNull(sink);
        LOGGER = new TaggedLogger(sink, "Tracker", "Payload");
    }

    /**
     * Deserialized as MetadataImpl, the type every cast in this class expects.
     */
    @SerializedName(key = "metadata", interfaceImplType = MetadataImpl.class)
    @NonNull
    private final Metadata metadata;

    /**
     * Top-level request body for Post; send places a copy of data inside a copy of this under the
     * data key.
     */
    @SerializedName(key = "envelope")
    @NonNull
    private final Store envelope;

    @SerializedName(key = "data")
    @NonNull
    private final Store data;

    /**
     * Used only when JsonValues.isUriValid accepts it; otherwise getUri derives the address from
     * the payload type.
     */
    @SerializedName(key = "url")
    @NonNull
    private final Uri url;

    /**
     * Incremented on every send call before the request is built, and serialized so the count
     * survives in the queued JSON.
     */
    @SerializedName(key = "lifetime_attempt_count")
    private int lifetimeAttemptCount;

    /**
     * Both send flags start true and are overwritten by persist from the DataStore's allowed keys
     * for this payload type.
     */
    @SerializedName(key = "send_date_allowed")
    private boolean sendDateAllowed;

    @SerializedName(key = "attempt_count_allowed")
    private boolean attemptCountAllowed;

    /**
     * Handed to fillPayload before being set, so the first persist passes false and later ones
     * pass true.
     */
    @SerializedName(key = "filled")
    private boolean filled;

    // Convert Functions
    @NonNull
    public static Payload fromJson(@NonNull final Store json) {
        // Never returns null: a parse failure is logged as a warning and replaced by a default
        // Event/Post payload with empty stores and Uri.EMPTY.
        try {
            return StoreMapper.fromStore(json, TrackerPayload.class);
        }
        catch (@NonNull final JsonParseException ignored) {
            final TaggedLogger logger = (TaggedLogger) LOGGER;
            logger.sink.log(Log.WARN, logger.sdkName, logger.className, "buildWithJson failed, unable to parse json");
            return new TrackerPayload();
        }
    }

    // Builder Functions
    public TrackerPayload() {
        this.metadata = new MetadataImpl();
        this.envelope = JsonStore.empty();
        this.data = JsonStore.empty();
        this.url = Uri.EMPTY;
        this.lifetimeAttemptCount = 0;
        this.sendDateAllowed = true;
        this.attemptCountAllowed = true;
        this.filled = false;
    }

    public TrackerPayload(@NonNull final Metadata metadata,
                          @NonNull final Store envelope,
                          @NonNull final Store data,
                          @NonNull final Uri url,
                          final int lifetimeAttemptCount,
                          final boolean sendDateAllowed,
                          final boolean attemptCountAllowed,
                          final boolean filled) {
        this.metadata = metadata;
        this.envelope = envelope;
        this.data = data;
        this.url = url;
        this.lifetimeAttemptCount = lifetimeAttemptCount;
        this.sendDateAllowed = sendDateAllowed;
        this.attemptCountAllowed = attemptCountAllowed;
        this.filled = filled;
    }

    @NonNull
    public static Payload forGet(@NonNull final TypeResolver payloadType, final long creationStartCount, final long creationTimeMillis, @NonNull final Uri uri) {
        final Metadata metadata = MetadataImpl.create(payloadType, PayloadMethod.Get, creationStartCount, creationTimeMillis, 0, true, 0);
        // Get payloads keep empty stores and take their address from uri; send attaches no body
        // for Get.
        return new TrackerPayload(metadata, JsonStore.empty(), JsonStore.empty(), uri, 0, true, true, false);
    }

    @NonNull
    public static Payload forPost(@NonNull final TypeResolver payloadType, final long creationStartCount, final long creationTimeMillis, final long uptimeMillis, final boolean stateActive, final int stateActiveCount) {
        final Metadata metadata = MetadataImpl.create(payloadType, PayloadMethod.Post, creationStartCount, creationTimeMillis, uptimeMillis, stateActive, stateActiveCount);
        // Post payloads are created with Uri.EMPTY, so their address comes from getUri's
        // type-based fallback whenever isUriValid rejects that value.
        return new TrackerPayload(metadata, JsonStore.empty(), JsonStore.empty(), Uri.EMPTY, 0, true, true, false);
    }

    @NonNull
    public static Payload forPostWithData(@NonNull final TypeResolver payloadType, final long creationStartCount, final long creationTimeMillis, final long uptimeMillis, final boolean stateActive, final int stateActiveCount, @NonNull final Store data) {
        final Metadata metadata = MetadataImpl.create(payloadType, PayloadMethod.Post, creationStartCount, creationTimeMillis, uptimeMillis, stateActive, stateActiveCount);
        return new TrackerPayload(metadata, JsonStore.empty(), data, Uri.EMPTY, 0, true, true, false);
    }

    // Functions
    @Override
    @NonNull
    public final Store toJson() {
        // Produces the form PayloadQueue stores as text and that fromJson reads back.
        return StoreMapper.toStoreOrEmpty(this);
    }

    /**
     * Click and Smartlink are judged on the transport result, Smartlink also on a content type of
     * 9; every other type needs a non-empty content-type-9 body whose success flag is true, and
     * GetAttribution may then ask for a delayed reattempt.
     */
    @Override
    @NonNull
    public final ResponseAction evaluateResponse(final int attemptCount, final boolean success, @NonNull final Body response) {
        // Assume checking for failure
        if (getPayloadType() == TypeResolver.Click) {
            // For Click, failed attempts are retried while attemptCount is below 3: attempt 2
            // retries, attempt 3 gives up with an unsuccessful, non-reattempting action.
            if (!success) {
                // Return failure
                return attemptCount < 3 ? ResponseAction.retry() : new ResponseAction(false, false, 0L);
            }

            // Return success
            return new ResponseAction(true, false, 0L);
        }
        if (getPayloadType() == TypeResolver.Smartlink) {
            if (!success || ((JsonBody) response).getContentType() != 9) {
                return new ResponseAction(false, false, 0L);
            }

            // Return success
            return new ResponseAction(true, false, 0L);
        }

        final JsonBody jsonResponse = (JsonBody) response;
        // An empty body or a content type other than 9 is logged as corrupt and retried rather
        // than accepted.
        if (jsonResponse.getContentType() != 9 || jsonResponse.asStore().length() == 0) {
            final TaggedLogger logger = (TaggedLogger) LOGGER;
            logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "Corrupt Response");
            return ResponseAction.retry();
        }

        final Store responseObject = jsonResponse.asStore();
        // A missing success key reads as false, so that case is retried too.
        if (!responseObject.getBoolean("success", false)) {
            final TaggedLogger logger = (TaggedLogger) LOGGER;
            logger.sink.log(Log.DEBUG, logger.sdkName, logger.className, "Success False");
            return ResponseAction.retry();
        }
        // Return success
        if (getPayloadType() == TypeResolver.GetAttribution) {
            // Payload is get attribution
            final Store data = responseObject.getStore("data", false);
            // A reattempt happens only when data exists and its retry value, read as seconds,
            // converts to more than zero milliseconds; zero, negative or absent values fall
            // through to success.
            if (data != null) {
                if (data.has("retry")) {
                    // retry has been set
                    final double triggerSeconds = data.getDouble("retry", 0.0);
                    final long triggerMillis = TimeUtils.toMillis(triggerSeconds);
                    if (triggerMillis > 0) {
                        // Retry time is valid, set a reattempt to occur
                        ((TaggedLogger) LOGGER).trace(LogLine.join("Retry Time Millis: ", triggerMillis));
                        return new ResponseAction(false, true, Math.max(0, triggerMillis));
                    }
                }
            }
        }
        return new ResponseAction(true, false, 0L);

    }

    /**
     * Runs one attempt: the counter is bumped first, a request is built according to the payload
     * method, the retry waterfall is attached, and the request is executed with this object passed
     * as its evaluator.
     */
    @Override
    @NonNull
    @WorkerThread
    public final NetworkResponse send(@NonNull final Context context, final int attemptCount, @Nullable final long[] retryWaterfall) {
        ++this.lifetimeAttemptCount;

        final NetworkRequest request;

        switch (((MetadataImpl) metadata).getPayloadMethod()) {
            case Post: {
                // Add send time items if required
                final Store envelope = this.envelope.copy();
                final Store data = this.data.copy();
                envelope.putStore("data", data);

                // attempt_count is added only for GetAttribution payloads and only while persist
                // has allowed that key.
                if (attemptCountAllowed && getPayloadType() == TypeResolver.GetAttribution) {
                    data.putInt("attempt_count", attemptCount);
                }

                if (sendDateAllowed) {
                    // A new formatter per call, since SimpleDateFormat is not thread-safe;
                    // Locale.US and UTC keep the text independent of device settings, at
                    // whole-second precision.
                    final DateFormat customFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    customFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    final String time = customFormat.format(new Date(System.currentTimeMillis()));

                    // Collects text from the envelope, the time, the data and up to three optional
                    // child stores, then is reduced to a checksum below.
                    final StringBuilder checksumText = new StringBuilder();

                    SendDateText.appendString(this, new byte[]{}, envelope, null, checksumText);
                    SendDateText.appendString(this, new byte[]{}, envelope, null, checksumText);
                    SendDateText.appendString(this, new byte[]{}, envelope, null, checksumText);
                    SendDateText.appendString(this, new byte[]{}, envelope, null, checksumText);
                    SendDateText.appendString(this, new byte[]{}, envelope, null, checksumText);
                    appendNonNull(checksumText, time);

                    SendDateText.appendString(this, new byte[]{}, data, null, checksumText);
                    SendDateText.appendString(this, new byte[]{}, data, null, checksumText);
                    SendDateText.appendString(this, new byte[]{}, data, null, checksumText);
                    SendDateText.appendString(this, new byte[]{}, data, null, checksumText);
                    SendDateText.appendString(this, new byte[]{}, data, null, checksumText);
                    SendDateText.appendString(this, new byte[]{}, data, null, checksumText);
                    SendDateText.appendString(this, new byte[]{}, data, null, checksumText);
                    SendDateText.appendString(this, new byte[]{}, data, null, checksumText);
                    SendDateText.appendString(this, new byte[]{}, data, null, checksumText);
                    appendNonNull(checksumText, data.getString(decode(new byte[]{}), null));

                    final Store firstChild = data.getStore(decode(new byte[]{}), false);
                    // Each child store is optional; a missing one contributes nothing to the
                    // checksum text.
                    if (firstChild != null) {
                        SendDateText.appendString(this, new byte[]{}, firstChild, null, checksumText);
                    }

                    final Store secondChild = data.getStore(decode(new byte[]{}), false);
                    if (secondChild != null) {
                        SendDateText.appendString(this, new byte[]{}, secondChild, null, checksumText);
                        SendDateText.appendString(this, new byte[]{}, secondChild, null, checksumText);
                        appendNonNull(checksumText, secondChild.getLong(decode(new byte[]{}), null));
                        appendNonNull(checksumText, secondChild.getLong(decode(new byte[]{}), null));
                    }

                    final Store thirdChild = data.getStore(decode(new byte[]{}), false);
                    if (thirdChild != null) {
                        SendDateText.appendString(this, new byte[]{}, thirdChild, null, checksumText);
                        SendDateText.appendString(this, new byte[]{}, thirdChild, null, checksumText);
                        appendNonNull(checksumText, thirdChild.getLong(decode(new byte[]{}), null));
                        appendNonNull(checksumText, thirdChild.getLong(decode(new byte[]{}), null));
                    }

                    // Sum of the unsigned byte values of the collected text
                    final byte[] bytes = checksumText.toString().getBytes(CharsetUtil.getCharset());
                    long checksum = 0L;
                    for (final byte value : bytes) {
                        // Masking with 0xff treats each byte as unsigned: in an ASCII-compatible
                        // charset the text AB adds 65 and 66 for 131, and a byte 0xE9 adds 233
                        // rather than -23.
                        checksum += (long) (value & 0xff);
                    }
                    // The remainder modulo 1000 keeps the checksum to at most three digits, e.g.
                    // 2131 becomes 131, before it goes through String.format into the send_date
                    // value joined with the time.
                    envelope.putString("send_date", SendDateText.join(time, ".", String.format(Locale.US, "", Long.valueOf(checksum % 1000L)), ""));
                }

                // The envelope becomes the JSON body, now holding the data copy under the data
                // key.
                final Uri uri = getUri();
                final JsonBody jsonBody = new JsonBody(envelope);
                request = new NetworkRequest(context, uri, jsonBody);
                break;
            }
            case Get: {
                final Uri uri = getUri();
                request = new NetworkRequest(context, uri, null);
                break;
            }
            default:
                // Java's definite-assignment rule needs this branch so request is always set after
                // the switch.
                throw new RuntimeException("Invalid method type");
        }
        synchronized (request) {
            // The waterfall array is stored as given and may be null.
            request.retryWaterfall = retryWaterfall;
        }
        final NetworkResponse response;
        synchronized (request) {
            // Hands this payload over as the ResponseEvaluator together with the attempt count.
            response = request.execute(attemptCount, 20000, this);
        }

        ((TaggedLogger) LOGGER).debug(response.json);
        return response;
    }

    @Override
    public final synchronized void persist(@NonNull final Context context, @NonNull final DataStore storage) {
        final TypeResolver payloadType = getPayloadType();
        final DataStoreImpl storageImpl = (DataStoreImpl) storage;
        // Update fields
        sendDateAllowed = storageImpl.isKeyAllowed(payloadType, "send_date");
        // Both keys are looked up per payload type, so one storage can allow send_date for one
        // type and not another.
        attemptCountAllowed = storageImpl.isKeyAllowed(getPayloadType(), "attempt_count");
        if (((MetadataImpl) metadata).getPayloadMethod() == PayloadMethod.Post) {
            // Only Post payloads are filled, but filled becomes true for every method afterwards,
            // so a Get payload also counts as filled after one persist.
            storageImpl.fillPayload(context, metadata, filled, envelope, data);
        }
        // Set filled
        filled = true;
    }

    @Override
    public final synchronized boolean canSend(@NonNull final Context context, @NonNull final DataStore storage) {
        final TypeResolver payloadType = ((MetadataImpl) metadata).getPayloadType();
        final DataStoreImpl storageImpl = (DataStoreImpl) storage;
        // Types the storage disallows are never sent.
        if (!storageImpl.isPayloadAllowed(payloadType)) {
            return false;
        }

        if (((MetadataImpl) metadata).getPayloadType() == TypeResolver.Event) {
            final String eventName = data.getString("event_name", "");
            // Prevent sending if event should be ignored
            final boolean allowed;
            // An Event is blocked when its event_name, or an empty string when absent, is among
            // the storage's ignored names, read under the storage object's lock.
            synchronized (storageImpl) {
                allowed = !storageImpl.ignoredEventNames.contains(eventName);
            }
            if (!allowed) {
                return false;
            }
        }
        // At last return true if payload can send
        return true;
    }

    @Override
    @NonNull
    public final Store getEnvelopeCopy() {
        // Callers get a copy() result rather than the field itself.
        return envelope.copy();
    }

    @Override
    @NonNull
    public final Store getData() {
        return data.copy();
    }

    // Getters
    @NonNull
    public final TypeResolver getPayloadType() {
        return ((MetadataImpl) metadata).getPayloadType();
    }

    @NonNull
    public final Uri getUri() {
        // A valid stored url wins; otherwise Event payloads use the event-specific URL for their
        // event_name and other types use the type's default URL.
        if (JsonValues.isUriValid(url)) {
            return url;
        }

        if (((MetadataImpl) metadata).getPayloadType() == TypeResolver.Event) {
            final String eventName = data.getString("event_name", "");
            return ((MetadataImpl) metadata).getPayloadType().getEventUrl(eventName);
        }
        else {
            return ((MetadataImpl) metadata).getPayloadType().getUrl();
        }
    }
    // Utility Functions

    @NonNull
    public final String decode(final byte[] input) {
        // Decodes with CharsetUtil's charset, the same one used for the checksum bytes in send.
        final String result = new String(input, CharsetUtil.getCharset());
        return result;
    }

    public final void appendNonNull(@NonNull final StringBuilder result, @Nullable final Object value) {
        // Skips nulls, since StringBuilder.append would otherwise add the text null to the
        // checksum input.
        if (value == null) {
            return;
        }
        result.append(value);
    }
}
