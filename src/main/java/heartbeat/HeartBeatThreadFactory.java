/*
 * Gives every thread of the heartbeat executor the fixed name "heartbeat-information-executor";
 * HeartBeatController passes the shared INSTANCE to its pool.
 */
package heartbeat;

import java.util.concurrent.ThreadFactory;

public final class HeartBeatThreadFactory implements ThreadFactory {

    public static final HeartBeatThreadFactory INSTANCE = new HeartBeatThreadFactory();

    @Override
    public Thread newThread(final Runnable command) {
        return new Thread(command, "heartbeat-information-executor");
    }

}
