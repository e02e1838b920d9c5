/*
 * Empty marker interface for the preference store, handed to listeners as the source of a change.
 */
package app.prefs;

import androidx.annotation.AnyThread;

@AnyThread
public interface PrefsApi
{
}
