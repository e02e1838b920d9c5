/*
 * Holds the executor, scheduler and config supplier used for ad tasks, plus an enabled flag.
 * runOnExecutor wraps a runner in an indexed runnable tagged for config loading and submits it to
 * the shared task pool's inner executor.
 */
package app.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public final class TaskRunner {
    public final Executor executor;
    public final ScheduledExecutorService scheduler;
    public final ValueSupplier<AdConfig> configProvider;
    /**
     * Volatile, so a change made on one thread is seen by tasks on other threads without locking.
     */
    public volatile boolean enabled = true;

    public TaskRunner(Executor executor, ScheduledExecutorService scheduler, ValueSupplier<AdConfig> config) {
        this.executor = executor;
        this.scheduler = scheduler;
        this.configProvider = config;
    }

    // Hands the runner to the shared task pool
    public static void runOnExecutor(TaskRunner runner) {
        AdExecutorService service = AdExecutors.taskPool;
        IndexedRunnable task = new IndexedRunnable(runner, IndexedRunnable.LOAD_CONFIG);
        ((AdExecutorImpl) service).executor.execute(task);
    }
}
