/*
 * Wraps a latch with a count of one: the first countDown opens it for good and releases every
 * waiter, and later countdowns change nothing.
 */
package tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.concurrent.CountDownLatch;

/**
 * A gate what waits for the tracker's start waits on; it opens once, when its latch is counted
 * down.
 */
@AnyThread
public class InitGate {

    @NonNull
    public final CountDownLatch latch = new CountDownLatch(1);
}
