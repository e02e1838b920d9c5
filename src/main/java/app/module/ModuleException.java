/*
 * Thrown by BaseModule.awaitReady when the module is not ready within the timeout or the wait is
 * interrupted.
 */
package app.module;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import error.TaskException;

/**
 * A module was not ready in time.
 */
@AnyThread
public final class ModuleException extends TaskException {

    public ModuleException(@NonNull final String message) {
        super(message);
    }
}
