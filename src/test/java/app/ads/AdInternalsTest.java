/*
 * Tests ad internals: which listener the source factory pairs with the main pool under a shared
 * flag, which thread a TaskRunner loads on, and what the request and response messages return from
 * dynamicMethod. The flag lives on a shared registry instance, so an after-hook resets it between
 * tests.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class AdInternalsTest {

    @After
    public void resetFlag() {
        // Turning the flag back off stops a test that set it from changing what the next test
        // sees.
        AdConfigRegistry.instance.flags.set(AdFlags.useReporter, false);
    }

    @Test
    public void sourceFactoryPairsTheFlaggedListenerWithTheMainPool() {
        AdEventForwarder forwarder = new AdEventForwarder();
        AdEventReporter reporter = new AdEventReporter();
        // Supplies a forwarder, a direct executor and a reporter; the asserts show that the pair
        // never uses the direct executor and always uses the main pool.
        AdSourceFactory factory = new AdSourceFactory(() -> forwarder, () -> Runnable::run, () -> reporter);

        ListenerPair<?> pair = (ListenerPair<?>) factory.get();
        assertSame(forwarder, pair.listener);
        assertSame(AdExecutors.mainPool, pair.executor);

        AdConfigRegistry.instance.flags.set(AdFlags.useReporter, true);
        pair = (ListenerPair<?>) factory.get();
        assertSame(reporter, pair.listener);
        assertSame(AdExecutors.mainPool, pair.executor);
    }

    @Test
    public void runOnExecutorRunsTheTaskOnTheTaskPool() throws InterruptedException {
        CountDownLatch loaded = new CountDownLatch(1);
        String[] thread = new String[1];
        TaskRunner runner = new TaskRunner(Runnable::run, null, () -> {
            thread[0] = Thread.currentThread().getName();
            loaded.countDown();
            return new AdConfig();
        });

        // The latch lets the test wait up to five seconds for the load that runs off the test
        // thread, and the recorded name shows it ran on the ad-task thread.
        TaskRunner.runOnExecutor(runner);

        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        assertEquals("ad-task", thread[0]);
    }

    @Test
    public void messagesAnswerDefaultNewInstanceAndBuilder() {
        RequestMessage request = RequestMessage.getDefaultInstance();
        // For both message types, argument 6 must give back the same default instance, 4 a
        // distinct new message, and 5 a builder.
        assertSame(request, request.dynamicMethod(6, null, null));
        Object fresh = request.dynamicMethod(4, null, null);
        assertTrue(fresh instanceof RequestMessage);
        assertNotSame(request, fresh);
        assertTrue(request.dynamicMethod(5, null, null) instanceof RequestMessageBuilder);

        ResponseMessage response = ResponseMessage.getDefaultInstance();
        assertSame(response, response.dynamicMethod(6, null, null));
        fresh = response.dynamicMethod(4, null, null);
        assertTrue(fresh instanceof ResponseMessage);
        assertNotSame(response, fresh);
        assertTrue(response.dynamicMethod(5, null, null) instanceof ResponseMessageBuilder);
    }
}
