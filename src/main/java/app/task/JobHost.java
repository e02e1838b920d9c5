package app.task;

import androidx.annotation.AnyThread;

/** Tasks that can host jobs. */
@AnyThread
public interface JobHost {
}
