/*
 * Runs only when the fetch task succeeds; a failed fetch skips it, and the chain fails with the
 * fetch's exception. It returns the client's activate task directly.
 */
package continuations;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import remote.ConfigClient;

/**
 * After a successful fetch, activates the fetched values; the task's result tells whether they
 * replaced the active ones.
 */
public class FetchSuccessContinuation implements SuccessContinuation<Void, Boolean> {
    public final ConfigClient client;

    public FetchSuccessContinuation(ConfigClient client) {
        this.client = client;
    }

    @Override
    public Task<Boolean> then(Void unused) {
        return client.activate();
    }
}
