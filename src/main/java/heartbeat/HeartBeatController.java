/*
 * Records and reports app-usage heartbeats kept in HeartBeatStorage. recordHeartBeat writes a used
 * date on the caller's thread. Header encoding and flushing go to a single-thread executor as
 * HeartBeatEncodeTask and HeartBeatFlushTask. Those tasks lock this controller, the monitor that
 * recordHeartBeat also holds, so storage work from the three paths never overlaps.
 */
package heartbeat;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import inject.Provider;
import platform.UserAgent;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartBeatController implements HeartBeatHeaderSource, HeartBeatRecorder {

    public static final int CORE_POOL_SIZE = 0;

    public final Provider<HeartBeatStorage> storageProvider;
    public final Set<SdkComponent> sdkComponents;
    public final Executor executor;
    public final Provider<UserAgent> userAgentProvider;
    public final Context context;

    public HeartBeatController(
            final Context context,
            final String persistenceKey,
            final Set<SdkComponent> sdkComponents,
            final Provider<UserAgent> userAgentProvider) {
        // Each get() constructs a fresh HeartBeatStorage for the same context and key, so no
        // storage instance is shared between calls.
        final Provider<HeartBeatStorage> heartBeatStorageProvider = () -> new HeartBeatStorage(context, persistenceKey);
        // At most one pool thread and an unbounded queue make tasks run one at a time in
        // submission order; core size 0 lets the idle thread exit after 30 seconds.
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, 1, 30L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                HeartBeatThreadFactory.INSTANCE);
        this.storageProvider = heartBeatStorageProvider;
        this.sdkComponents = sdkComponents;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.context = context;
    }

    /**
     * Returns 3 when the "fire-global" check allows it and a date was written, otherwise 1 with
     * storage untouched.
     */
    @NonNull
    @Override
    public synchronized int recordHeartBeat(@NonNull final String heartBeatCode) {
        final long timeMillis = System.currentTimeMillis();
        final HeartBeatStorage storage = storageProvider.get();
        final boolean shouldRecord;
        synchronized (storage) {
            shouldRecord = storage.shouldRecord("fire-global", timeMillis);
        }
        if (shouldRecord) {
            synchronized (storage) {
                final String date = storage.formatDate(System.currentTimeMillis());
                // commit() writes the last-used date synchronously before recordUsedDate stores
                // the same formatted date.
                storage.sharedPreferences.edit().putString("last-used-date", date).commit();
                storage.recordUsedDate(date);
            }
            return 3;
        }
        return 1;
    }

    @Override
    public Task<String> getHeartBeatHeader() {
        // Storage is read only once the user is unlocked; before that the header resolves at once
        // to an empty string.
        if (UserManagerCompat.isUserUnlocked(context)) {
            return Tasks.call(executor, new HeartBeatEncodeTask(this));
        }
        return Tasks.forResult("");
    }

    public Task<Void> flushHeartBeats() {
        // With no SDK components nothing is recorded and the task completes immediately with null.
        if (sdkComponents.size() <= 0) {
            return Tasks.forResult(null);
        }
        if (UserManagerCompat.isUserUnlocked(context)) {
            return Tasks.call(executor, new HeartBeatFlushTask(this));
        }
        return Tasks.forResult(null);
    }

}
