// Stand-in for the ad SDK's shared thread pools, which cannot be had here.
package app.ads;

import java.util.concurrent.Executors;

/**
 * The ad SDK's shared pools, on daemon threads named after the pool.
 */
public final class AdExecutors {
    public static final AdExecutorService mainPool = pool("ad-main");
    public static final AdExecutorService taskPool = pool("ad-task");

    private AdExecutors() {
    }

    private static AdExecutorService pool(String name) {
        return new AdExecutorImpl(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, name);
            thread.setDaemon(true);
            return thread;
        }));
    }
}
