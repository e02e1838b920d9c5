package referrer;

import androidx.annotation.AnyThread;

import serialization.SerializedName;

/**
 * Status of the install referrer gathering.
 */
@AnyThread
public enum ReferrerStatus {

    /**
     * Each SerializedName string is the serialized form of its constant. Changing one changes what
     * is written and matched.
     */
    @SerializedName("service_disconnected") ServiceDisconnected,
    @SerializedName("ok") Ok,
    @SerializedName("service_unavailable") ServiceUnavailable,
    @SerializedName("feature_not_supported") FeatureNotSupported,
    @SerializedName("developer_error") DeveloperError,
    @SerializedName("timed_out") TimedOut,
    @SerializedName("missing_dependency") MissingDependency,
    @SerializedName("not_gathered") NotGathered,
    @SerializedName("no_data") NoData

}
