// Stand-in for the ad SDK's numbered tasks, which cannot be had here.
package app.ads;

/**
 * Runs task number {@code index} of a {@link TaskRunner}; task {@link #LOAD_CONFIG} has an enabled
 * runner load its configuration.
 */
public final class IndexedRunnable implements Runnable {
    public static final int LOAD_CONFIG = 3;

    public final TaskRunner runner;
    public final int index;

    public IndexedRunnable(TaskRunner runner, int index) {
        this.runner = runner;
        this.index = index;
    }

    @Override
    public void run() {
        if (index == LOAD_CONFIG && runner.enabled) {
            runner.configProvider.get();
        }
    }
}
