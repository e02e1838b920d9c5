package tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.deeplink.ProcessDeeplinkTask;
import app.task.JobHost;
import tasks.Task;

/**
 * Base listener interface.
 */
@AnyThread
public interface TrackerListener extends JobHost {
    /** Requests install attribution for the task, which is woken through its onInstallAttribution. */
    void track(@NonNull ProcessDeeplinkTask task);

    /** Told when a task it hosts has completed, so the task's queue can move on. */
    void onTaskCompleted(@NonNull Task task);
}
