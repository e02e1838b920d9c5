// Stand-in for the ad SDK's executor service type, which cannot be had here.
package app.ads;

import java.util.concurrent.Executor;

/**
 * An executor of the ad SDK's pools.
 */
public interface AdExecutorService extends Executor {
}
