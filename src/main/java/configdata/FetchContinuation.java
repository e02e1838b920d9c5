/*
 * Chained after the cache read. It passes the cached-values task and the stored interval to the
 * fetch handler and returns the task the handler gives back, so the chain waits on that task
 * before it continues.
 */
package configdata;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

/**
 * Once the fetched-values cache is read, fetches anew unless those values are younger than the
 * minimum fetch interval.
 */
public class FetchContinuation implements Continuation<ConfigValues, Task<ConfigValues>> {
    public final ConfigFetchHandler fetchHandler;
    public final long minimumFetchIntervalSeconds;

    public FetchContinuation(ConfigFetchHandler fetchHandler, long minimumFetchIntervalSeconds) {
        this.fetchHandler = fetchHandler;
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    @Override
    public Task<ConfigValues> then(Task<ConfigValues> cached) {
        return fetchHandler.fetchIfCacheExpired(cached, minimumFetchIntervalSeconds);
    }
}
