package worker;

import androidx.annotation.WorkerThread;

/**
 * Runs a task and hands back its result. Intended for use on a worker thread.
 */
@WorkerThread
public interface WorkerThreadRunner {
    /** Task that produces a result. */
    interface WorkerTask<T> { T execute(); }

    /**
     * Runs a task and returns its result.
     *
     * @param workerTask task to execute
     * @return result
     */
    <T> T runOnWorker(WorkerTask<T> workerTask);
}
