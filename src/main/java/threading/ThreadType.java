package threading;

import androidx.annotation.AnyThread;

/**
 * The kinds of thread the task manager runs work on.
 */
@AnyThread
public enum ThreadType {
    /** The main thread. */
    UI,
    /** The task manager's own worker thread, one task at a time in order. */
    Worker,
    /** A pool for work that blocks, such as network exchanges and waits. */
    IO
}
