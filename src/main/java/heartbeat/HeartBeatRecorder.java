/*
 * Records a heartbeat for a code and returns an int result.
 */
package heartbeat;

import androidx.annotation.NonNull;

public interface HeartBeatRecorder {
    @NonNull
    int recordHeartBeat(@NonNull final String heartBeatCode);
}
