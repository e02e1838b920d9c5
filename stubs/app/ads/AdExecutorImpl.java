// Stand-in for the ad SDK's executor service, which cannot be had here.
package app.ads;

import java.util.concurrent.Executor;

/**
 * An {@link AdExecutorService} that runs its tasks on the executor it wraps.
 */
public final class AdExecutorImpl implements AdExecutorService {
    public final Executor executor;

    public AdExecutorImpl(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
