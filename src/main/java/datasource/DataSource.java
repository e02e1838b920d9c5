package datasource;

import androidx.annotation.AnyThread;

/**
 * What a storage queue is handed to tell its listeners on: the task manager.
 */
@AnyThread
public interface DataSource {
}
