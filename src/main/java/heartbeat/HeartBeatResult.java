/*
 * Abstract pair of a user agent and its dates; HeartBeatStorage.getHeartBeats returns them with
 * the dates sorted.
 */
package heartbeat;

import java.util.List;

/**
 * A user agent with the dates it stored heartbeats on, as the heartbeat header lists them.
 */
public abstract class HeartBeatResult {

    public abstract String getUserAgent();

    public abstract List<String> getUsedDates();
}
