/*
 * Defines the callbacks the task manager's listener receives: a worker-thread notice of whether
 * the default network is connected, plus the inherited uncaught-exception callback.
 */
package taskmanager;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

import tasks.UncaughtExceptionListener;

/**
 * A listener of the task manager: told when the default network comes or goes, on the worker
 * thread, and of what the manager's tasks throw.
 */
@AnyThread
public interface NetworkListener extends UncaughtExceptionListener {
    @WorkerThread
    void onNetworkChanged(boolean connected);
}
