package eventtask;

import androidx.annotation.AnyThread;

/**
 * The sequence events of a profile are numbered in; a new one starts the numbering over.
 */
@AnyThread
public final class EventSequence {
}
