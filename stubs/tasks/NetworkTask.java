// Stand-in for the network protocols of the tracker controller's tasks (init, install,
// attribution, push, session, geofence, identity link, payload queue, event): the base of the
// stand-in tasks, keeping the states the controller reads and sending one payload of the task's
// kind to the tracker backend.
package tasks;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.payload.Payload;
import app.payload.TrackerPayload;
import app.payload.TypeResolver;
import app.store.JsonStore;
import app.store.Store;
import datastore.DataStore;
import network.NetworkResponse;
import threading.ThreadType;
import tracker.TrackerConfig;
import tracker.TrackerListener;

/**
 * Pending until started; a start runs the exchange on the IO pool holding the task manager's
 * network slot. A run that succeeds completes the task (a repeating task is pending again), one
 * that fails leaves it pending, and a cancelled run's outcome is dropped. A completed task is
 * reported to its host. A payload the data store's rules withhold is not sent.
 */
@AnyThread
public abstract class NetworkTask implements Task {

    public enum State { PENDING, RUNNING, COMPLETED, CANCELLED }

    @NonNull
    public final TrackerListener host;
    @NonNull
    public final DataStore dataStore;
    @NonNull
    public final TrackerConfig config;
    private final boolean repeats;
    @NonNull
    private State state = State.PENDING;

    protected NetworkTask(@NonNull final TrackerListener host, @NonNull final DataStore dataStore, @NonNull final TrackerConfig config, final boolean repeats) {
        this.host = host;
        this.dataStore = dataStore;
        this.config = config;
        this.repeats = repeats;
    }

    @NonNull
    public synchronized State getState() {
        return state;
    }

    @Override
    public synchronized boolean isPending() {
        return state == State.PENDING;
    }

    @Override
    public synchronized boolean isRunning() {
        return state == State.RUNNING;
    }

    @Override
    public synchronized boolean isCompleted() {
        return state == State.COMPLETED;
    }

    @Override
    public synchronized void start() {
        if (state != State.PENDING) {
            return;
        }
        state = State.RUNNING;
        config.taskManager.execute(ThreadType.IO, this::run);
    }

    @Override
    public synchronized void cancel() {
        if (state == State.RUNNING) {
            state = State.CANCELLED;
        }
    }

    /** The exchange with the backend; true when it succeeded. */
    @WorkerThread
    protected abstract boolean exchange();

    /** Called once a run has completed the task. */
    protected void onCompleted() {
    }

    /** Sends a payload of the kind with the data, as the given attempt. */
    @WorkerThread
    @NonNull
    protected final NetworkResponse send(@NonNull final TypeResolver kind, @NonNull final Store data, final int attempt) {
        final Payload payload = TrackerPayload.forPostWithData(kind, 0L, System.currentTimeMillis(), 0L, dataStore.isActive(), 0, data);
        payload.persist(config.context, dataStore);
        if (!payload.canSend(config.context, dataStore)) {
            // Withheld by the data store's rules: nothing is sent and the exchange is done.
            return new NetworkResponse(true, false, 0L, JsonStore.empty());
        }
        return payload.send(config.context, attempt, null);
    }

    @WorkerThread
    private void run() {
        config.taskManager.network.acquireUninterruptibly();
        boolean success = false;
        try {
            success = exchange();
        } finally {
            config.taskManager.network.release();
        }
        synchronized (this) {
            if (state != State.RUNNING) {
                return;
            }
            state = !success || repeats ? State.PENDING : State.COMPLETED;
            if (state == State.PENDING) {
                return;
            }
        }
        onCompleted();
        host.onTaskCompleted(this);
    }
}
