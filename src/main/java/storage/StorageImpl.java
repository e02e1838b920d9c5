/*
 * Holds a context and a task manager in public final fields that the constructor sets once,
 * keeping both references as passed; no work is done here.
 */
package storage;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.task.TaskManager;

/**
 * The tracker's storage: the app context its files belong to and the task manager that runs
 * its work.
 */
@AnyThread
public final class StorageImpl implements Storage {

    @NonNull
    public final Context context;
    @NonNull
    public final TaskManager taskManager;

    public StorageImpl(@NonNull final Context context, @NonNull final TaskManager taskManager) {
        this.context = context;
        this.taskManager = taskManager;
    }
}
