/*
 * One method with no arguments; StartableRunner calls it from its run.
 */
package startable;

import androidx.annotation.AnyThread;

/**
 * Something that starts its work when told.
 */
@AnyThread
public interface Startable {
    void start();
}
