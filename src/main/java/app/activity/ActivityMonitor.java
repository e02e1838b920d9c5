/*
 * Tracks whether any of the app's activities is in the foreground by following the Application's
 * lifecycle callbacks. Resume marks the app active and pause marks it inactive. Listeners hear of
 * each change in that state and then of every resumed activity. Only resume and pause are handled.
 */
package app.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activity lifecycle: the app is active while an activity is resumed.
 */
@AnyThread
public final class ActivityMonitor implements ActivityMonitorApi, Application.ActivityLifecycleCallbacks {

    /**
     * Volatile so that any thread reads the latest state. Switching from activity A to B runs
     * pause(A) and then resume(B), which gives false and then true.
     */
    public volatile boolean activityActive = false;
    /**
     * Iteration walks a snapshot, so a listener added or removed during a callback does not
     * disturb the loop in progress.
     */
    @NonNull
    public final List<ActivityMonitorListener> listeners = new CopyOnWriteArrayList<>();

    public ActivityMonitor(@NonNull final Application application) {
        // Callbacks arrive only after this registration, so the state stays false until the next
        // resume.
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(@NonNull final Activity activity) {
        // Listeners hear of the active change first and of the resumed activity after it.
        setActive(true);
        for (final ActivityMonitorListener listener : listeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull final Activity activity) {
        setActive(false);
    }

    private void setActive(final boolean active) {
        // Repeated calls with the same value are dropped, so listeners see only real transitions.
        if (activityActive == active) {
            return;
        }
        activityActive = active;
        for (final ActivityMonitorListener listener : listeners) {
            listener.onActivityActiveChanged(active);
        }
    }

    @Override
    public void onActivityCreated(@NonNull final Activity activity, @Nullable final Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(@NonNull final Activity activity) { }

    @Override
    public void onActivityStopped(@NonNull final Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(@NonNull final Activity activity, @NonNull final Bundle outState) { }

    @Override
    public void onActivityDestroyed(@NonNull final Activity activity) { }
}
