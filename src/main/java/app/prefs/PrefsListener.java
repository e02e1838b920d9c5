/*
 * Receives the store and the changed key for each preference change, delivered through the task
 * the store posts.
 */
package app.prefs;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

@AnyThread
public interface PrefsListener
{
    @WorkerThread
    void onPrefChanged(@NonNull PrefsApi prefs, @NonNull String key);
}
