package app.payload;

import androidx.annotation.AnyThread;

import annotations.JSEnum;

/**
 * The kinds of tracker payload, stored in payload metadata by their JSEnum names.
 */
@AnyThread
public enum TypeResolver {
    @JSEnum("event") Event,
    @JSEnum("click") Click,
    @JSEnum("smartlink") Smartlink,
    @JSEnum("get_attribution") GetAttribution,
    @JSEnum("session_begin") SessionBegin,
    @JSEnum("session_end") SessionEnd
}
