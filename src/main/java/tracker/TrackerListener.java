package tracker;

import androidx.annotation.AnyThread;

import host.TaskHost;

/**
 * Base listener interface.
 */
@AnyThread
public interface TrackerListener extends TaskHost { }
