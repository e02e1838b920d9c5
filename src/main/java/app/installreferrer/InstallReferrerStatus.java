package app.installreferrer;

import androidx.annotation.AnyThread;

import serialization.JsonEnumValue;

/** The status of the Install Referrer client. */
@AnyThread
public enum InstallReferrerStatus {
    /**
     * The annotation strings are the stored form; changing one makes previously saved results fail
     * to parse.
     */
    @JsonEnumValue("service_disconnected") ServiceDisconnected,
    @JsonEnumValue("ok") Ok,
    @JsonEnumValue("service_unavailable") ServiceUnavailable,
    @JsonEnumValue("feature_not_supported") FeatureNotSupported,
    @JsonEnumValue("developer_error") DeveloperError,
    @JsonEnumValue("timed_out") TimedOut,
    @JsonEnumValue("missing_dependency") MissingDependency,
    @JsonEnumValue("not_gathered") NotGathered,
}
