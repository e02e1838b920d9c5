/*
 * HTTP method of a payload, mapped to the JS names post and get.
 */
package app.payload;

import androidx.annotation.AnyThread;

import annotations.JSEnum;

@AnyThread
public enum PayloadMethod {
    @JSEnum("post")
    Post,
    @JSEnum("get")
    Get
}
