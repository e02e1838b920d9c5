package referrer;

import androidx.annotation.AnyThread;

import annotations.JSEnum;

/**
 * Status of the install referrer gathering.
 */
@AnyThread
public enum ReferrerStatus {

    /**
     * Each JSEnum string is the serialized form of its constant. Changing one changes what
     * is written and matched.
     */
    @JSEnum("service_disconnected") ServiceDisconnected,
    @JSEnum("ok") Ok,
    @JSEnum("service_unavailable") ServiceUnavailable,
    @JSEnum("feature_not_supported") FeatureNotSupported,
    @JSEnum("developer_error") DeveloperError,
    @JSEnum("timed_out") TimedOut,
    @JSEnum("missing_dependency") MissingDependency,
    @JSEnum("not_gathered") NotGathered,
    @JSEnum("no_data") NoData

}
