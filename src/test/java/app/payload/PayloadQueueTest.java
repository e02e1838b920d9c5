/*
 * Checks that PayloadQueue keeps at most its limit of payloads in insertion order and drops the
 * oldest first. With a limit of 2 and three payloads enqueued, the first is gone and the second
 * and third remain. Another queue opened with the same name sees the same stored items, and
 * removeAll on one queue empties what the other sees. Change events reach the listener
 * asynchronously, so they are collected in a blocking queue and polled with a timeout.
 */
package app.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.task.TaskManager;
import queue.QueueChange;

@RunWith(RobolectricTestRunner.class)
public class PayloadQueueTest {

    @Test
    public void keepsPayloadsInOrderWithinItsLimitAcrossInstances() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaskManager taskManager = new TaskManager();
        PayloadQueue queue = new PayloadQueue(app, taskManager, "test.queue", 2);
        BlockingQueue<QueueChange> events = new LinkedBlockingQueue<>();
        // Events may arrive on another thread, so they go into a LinkedBlockingQueue and are read
        // with timed polls.
        queue.addListener((source, event) -> events.add(event));

        Payload first = TrackerPayload.forPost(TypeResolver.SessionBegin, 1, 1000, 0, true, 1);
        Payload second = TrackerPayload.forPost(TypeResolver.SessionEnd, 1, 2000, 0, true, 1);
        Payload third = TrackerPayload.forPost(TypeResolver.SessionBegin, 1, 3000, 0, true, 1);
        queue.enqueue(first);
        queue.enqueue(second);
        queue.enqueue(third);
        assertEquals(QueueChange.Add, events.poll(5, TimeUnit.SECONDS));
        assertEquals(2, queue.size());
        assertFalse("the oldest is dropped past the limit", queue.isStored(first));
        assertTrue(queue.isStored(second));
        // Dropping the oldest payload counts as a removal, so the last remove time is set.
        assertTrue(queue.getLastRemoveTimeMillis() > 0);

        PayloadQueue reopened = new PayloadQueue(app, taskManager, "test.queue", 2);
        assertEquals(2, reopened.size());
        assertTrue(reopened.isStored(third));

        queue.removeAll();
        QueueChange event;
        // The three enqueues may leave further Add events queued, so they are skipped until the
        // next kind of event, which must be RemoveAll.
        do {
            event = events.poll(5, TimeUnit.SECONDS);
        } while (event == QueueChange.Add);
        assertEquals(QueueChange.RemoveAll, event);
        assertEquals(0, reopened.size());
    }
}
