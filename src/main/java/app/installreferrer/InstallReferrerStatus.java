/*
 * Outcome codes for an Install Referrer collection, each with a snake_case @JSEnum name;
 * NotGathered marks the empty default result.
 */
package app.installreferrer;

import androidx.annotation.AnyThread;

import annotations.JSEnum;

/** The status of the Install Referrer client. */
@AnyThread
public enum InstallReferrerStatus {
    @JSEnum("service_disconnected") ServiceDisconnected,
    @JSEnum("ok") Ok,
    @JSEnum("service_unavailable") ServiceUnavailable,
    @JSEnum("feature_not_supported") FeatureNotSupported,
    @JSEnum("developer_error") DeveloperError,
    @JSEnum("timed_out") TimedOut,
    @JSEnum("missing_dependency") MissingDependency,
    @JSEnum("not_gathered") NotGathered,
}
