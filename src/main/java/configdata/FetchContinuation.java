package configdata;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.a_2;

/**
 * Once the fetched-values cache is read, fetches anew unless those values are younger than the
 * minimum fetch interval.
 */
public class FetchContinuation implements Continuation<ConfigValues, Task<ConfigValues>> {
    public final a_2 fetchHandler;
    public final long minimumFetchIntervalSeconds;

    public FetchContinuation(a_2 fetchHandler, long minimumFetchIntervalSeconds) {
        this.fetchHandler = fetchHandler;
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    @Override
    public Task<ConfigValues> then(Task<ConfigValues> cached) {
        return fetchHandler.fetchIfCacheExpired(cached, minimumFetchIntervalSeconds);
    }
}
