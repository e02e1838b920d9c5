/*
 * Stateless, so one shared INSTANCE serves every chain; it ignores the values and returns an
 * already completed task with a null result.
 */
package continuations;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import configdata.ConfigValues;

/**
 * Turns a finished fetch or stored defaults into a plain success, dropping the values.
 */
public final class DiscardValuesContinuation implements SuccessContinuation<ConfigValues, Void> {
    public static final DiscardValuesContinuation INSTANCE = new DiscardValuesContinuation();

    @Override
    public Task<Void> then(ConfigValues values) {
        return Tasks.forResult(null);
    }
}
