/*
 * Run by flushHeartBeats on the controller's executor, this task adds one heartbeat stamped with
 * the current time and user agent.
 */
package heartbeat;

import java.util.concurrent.Callable;

public final class HeartBeatFlushTask implements Callable<Void> {

    public final HeartBeatController controller;

    public HeartBeatFlushTask(HeartBeatController controller) {
        this.controller = controller;
    }

    @Override
    public Void call() {
        // Uses the same lock as recordHeartBeat and header encoding.
        synchronized (controller) {
            controller.storageProvider.get().addHeartBeat(System.currentTimeMillis(), controller.userAgentProvider.get().getUserAgent());
            return null;
        }
    }
}
