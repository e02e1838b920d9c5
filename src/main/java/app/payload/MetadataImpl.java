/*
 * Immutable holder of a payload's type, HTTP method, creation counters and times, uptime and
 * active-state values, each field tagged with the key it is serialized under. Instances come from
 * the full constructor or create, while the no-argument constructor supplies an Event/Post default
 * with every number zero and the state inactive. TrackerPayload reads these values back by casting
 * its Metadata to this class.
 */
package app.payload;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import annotations.SerializedName;

@AnyThread
public final class MetadataImpl implements Metadata {

    /**
     * Drives both the endpoint choice and the response handling in TrackerPayload, which branches
     * on Event, Click, Smartlink and GetAttribution.
     */
    @SerializedName(key = "payload_type")
    @NonNull
    private final TypeResolver payloadType;

    /**
     * Post sends the envelope as a JSON body; Get sends no body.
     */
    @SerializedName(key = "payload_method")
    @NonNull
    private final PayloadMethod payloadMethod;

    @SerializedName(key = "creation_start_count")
    private final long creationStartCount;

    @SerializedName(key = "creation_time_millis")
    private final long creationTimeMillis;

    @SerializedName(key = "uptime_millis")
    private final long uptimeMillis;

    @SerializedName(key = "state_active")
    private final boolean stateActive;

    @SerializedName(key = "state_active_count")
    private final int stateActiveCount;

    /**
     * Fallback values: TrackerPayload's own default constructor embeds this, including when
     * fromJson fails to parse.
     */
    public MetadataImpl() {
        this.payloadType = TypeResolver.Event;
        this.payloadMethod = PayloadMethod.Post;
        this.creationStartCount = 0;
        this.creationTimeMillis = 0;
        this.uptimeMillis = 0;
        this.stateActive = false;
        this.stateActiveCount = 0;
    }

    /**
     * Stores each argument as given; nothing here rejects a null type or method or a negative
     * count, the annotations only declare intent.
     */
    public MetadataImpl(@NonNull final TypeResolver payloadType, @NonNull final PayloadMethod payloadMethod, final long creationStartCount, final long creationTimeMillis, final long uptimeMillis, final boolean stateActive, final int stateActiveCount) {
        this.payloadType = payloadType;
        this.payloadMethod = payloadMethod;
        this.creationStartCount = creationStartCount;
        this.creationTimeMillis = creationTimeMillis;
        this.uptimeMillis = uptimeMillis;
        this.stateActive = stateActive;
        this.stateActiveCount = stateActiveCount;
    }

    // Create
    @NonNull
    public static Metadata create(@NonNull final TypeResolver payloadType, @NonNull final PayloadMethod payloadMethod, final long creationStartCount, final long creationTimeMillis, final long uptimeMillis, final boolean stateActive, final int stateActiveCount) {
        return new MetadataImpl(payloadType, payloadMethod, creationStartCount, creationTimeMillis, uptimeMillis, stateActive, stateActiveCount);
    }

    // Getter Functions
    @NonNull
    public final TypeResolver getPayloadType() {
        return payloadType;
    }

    @NonNull
    public final PayloadMethod getPayloadMethod() {
        return payloadMethod;
    }

    public final long getCreationTimeMillis() {
        return creationTimeMillis;
    }

    public final long getUptimeMillis() {
        return uptimeMillis;
    }

    public final boolean isStateActive() {
        return stateActive;
    }

    public final int getStateActiveCount() {
        return stateActiveCount;
    }
}
