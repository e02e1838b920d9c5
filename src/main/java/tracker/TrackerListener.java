package tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.deeplink.ProcessDeeplinkTask;
import app.task.JobHost;

/**
 * Base listener interface.
 */
@AnyThread
public interface TrackerListener extends JobHost {
    /** Requests install attribution for the task, which is woken through its onInstallAttribution. */
    void track(@NonNull ProcessDeeplinkTask task);
}
