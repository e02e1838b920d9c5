/*
 * Empty marker interface for the session manager, callable from any thread.
 */
package app.session;

import androidx.annotation.AnyThread;

@AnyThread
public interface SessionApi {
}
