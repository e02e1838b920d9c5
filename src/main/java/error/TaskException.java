/*
 * An unchecked exception, so a task can throw it from any method without declaring it; it carries
 * only a message.
 */
package error;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * A task's work could not be done; a job that throws it is finished.
 */
@AnyThread
public class TaskException extends RuntimeException {

    public TaskException(@NonNull final String message) {
        super(message);
    }
}
