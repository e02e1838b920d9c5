/*
 * An immutable pair of a thread's Handler and an Executor, built once and shared by callers; the
 * handler is a public field, while the executor is read through getExecutor.
 */
package threading;

import android.os.Handler;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * A thread of the task manager as callers reach it: its handler and an executor.
 */
@AnyThread
public final class HandlerGroup {

    @NonNull
    public final Handler handler;
    @NonNull
    private final Executor executor;

    public HandlerGroup(@NonNull final Handler handler, @NonNull final Executor executor) {
        this.handler = handler;
        this.executor = executor;
    }

    @NonNull
    public Executor getExecutor() {
        return executor;
    }
}
