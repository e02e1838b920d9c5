/*
 * Adapts a Startable to Runnable so it can be handed to anything that runs Runnables; each run
 * calls start once on the same held object.
 */
package startable;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * Starts a {@link Startable} when the task manager runs it.
 */
@AnyThread
public final class StartableRunner<T extends Startable> implements Runnable {

    @NonNull
    public final T startable;

    public StartableRunner(@NonNull final T startable) {
        this.startable = startable;
    }

    @Override
    public void run() {
        startable.start();
    }
}
