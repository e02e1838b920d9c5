package app.payload;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import annotations.SerializedName2;

@AnyThread
public final class MetadataImpl implements Metadata {

    @SerializedName2(key = "payload_type")
    @NonNull
    private final TypeResolver payloadType;

    @SerializedName2(key = "payload_method")
    @NonNull
    private final PayloadMethod payloadMethod;

    @SerializedName2(key = "creation_start_count")
    private final long creationStartCount;

    @SerializedName2(key = "creation_time_millis")
    private final long creationTimeMillis;

    @SerializedName2(key = "uptime_millis")
    private final long uptimeMillis;

    @SerializedName2(key = "state_active")
    private final boolean stateActive;

    @SerializedName2(key = "state_active_count")
    private final int stateActiveCount;

    public MetadataImpl() {
        this.payloadType = TypeResolver.Event;
        this.payloadMethod = PayloadMethod.Post;
        this.creationStartCount = 0;
        this.creationTimeMillis = 0;
        this.uptimeMillis = 0;
        this.stateActive = false;
        this.stateActiveCount = 0;
    }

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
