package tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

/**
 * Callback for flush requests.
 */
@AnyThread
public interface FlushCallback
{
    /**
     * Requests a flush.
     *
     * @param force The flag handed to the scheduled task.
     */
    @WorkerThread
    void flush(boolean force);
}
