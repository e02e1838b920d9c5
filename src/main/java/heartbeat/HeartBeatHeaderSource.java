/*
 * Supplies the heartbeat header asynchronously as a Task of its encoded string.
 */
package heartbeat;

import com.google.android.gms.tasks.Task;

public interface HeartBeatHeaderSource {
    Task<String> getHeartBeatHeader();
}
