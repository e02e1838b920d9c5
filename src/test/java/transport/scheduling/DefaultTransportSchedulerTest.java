/*
 * Covers DefaultTransportScheduler and the factories that build it, the scheduler and the
 * scheduler config. A direct executor makes send finish before it returns, and a counting
 * EventStore serves both as store and as guard, so tests read stored events and guard runs right
 * after each call. Warnings go to the scheduler's static logger, which a handler captures for the
 * duration of each test.
 */
package transport.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

import backends.BackendRegistry;
import backends.TransportBackend;
import jobs.EventStore;
import jobs.Scheduler;
import jobs.SchedulerConfig;
import model.Priority;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import runtime.EventInternal;
import runtime.TransportRequest;
import storage.StorageConfig;
import time.Clock;

@RunWith(RobolectricTestRunner.class)
public class DefaultTransportSchedulerTest {
  private final List<String> warnings = new ArrayList<>();
  /**
   * Collects each logged message so warnings can be compared as plain strings.
   */
  private final Handler handler = new StreamHandler() {
    @Override public void publish(LogRecord record) { warnings.add(record.getMessage()); }
  };
  private int guardRuns;
  /**
   * Counts runOnWorker calls, showing whether storing went through the guard.
   */
  private final EventStore store = new EventStore() {
    @Override
    public synchronized <T> T runOnWorker(WorkerTask<T> workerTask) {
      guardRuns++;
      return super.runOnWorker(workerTask);
    }
  };
  private final EventInternal event = new EventInternal("t", new byte[] {1});
  /**
   * A longer payload than the input, so a stored event can be told apart from the one sent.
   */
  private final EventInternal prepared = new EventInternal("t", new byte[] {1, 2});
  private final TransportScheduleCallback callback = new TransportScheduleCallback() {};

  @Before
  public void listen() {
    // The logger is static, so the handler is added per test and removed afterwards to keep
    // captures apart.
    DefaultTransportScheduler.logger.addHandler(handler);
  }

  @After
  public void stopListening() {
    DefaultTransportScheduler.logger.removeHandler(handler);
  }

  private DefaultTransportScheduler scheduler(TransportBackend backend) {
    // Runnable::run executes work on the calling thread; the StorageConfig fills the clock slot
    // and the store fills both store and guard.
    return new DefaultTransportScheduler(Runnable::run,
        new BackendRegistry(Collections.singletonMap("cct", backend)), store, new StorageConfig(), store);
  }

  @Test
  public void sendStoresTheEventTheBackendPreparedThroughTheGuard() {
    TransportRequest request = new TransportRequest("cct");
    // The backend hands back the prepared event only for the exact input, so a stored prepared
    // event shows the backend's result was saved.
    scheduler(e -> e == event ? prepared : null).send(request, event, callback);
    assertEquals(Collections.singletonList(prepared), store.loadEvents(request));
    assertEquals(1, guardRuns);
    assertTrue(warnings.isEmpty());
  }

  @Test
  public void unknownBackendsAndFailuresAreOnlyLogged() {
    TransportRequest unknown = new TransportRequest("other");
    // No backend is registered under "other", and the second backend throws while preparing.
    scheduler(e -> prepared).send(unknown, event, callback);
    TransportRequest failing = new TransportRequest("cct");
    scheduler(e -> { throw new IllegalStateException("boom"); }).send(failing, event, callback);

    assertEquals(List.of("Transport backend 'other' is not registered", "Error scheduling event boom"),
        warnings);
    assertTrue(store.loadEvents(unknown).isEmpty());
    assertTrue(store.loadEvents(failing).isEmpty());
    // Neither failure reaches storage, so the guard never runs.
    assertEquals(0, guardRuns);
  }

  @Test
  public void factoriesBuildFromTheirProvidersOnEachGet() {
    Executor executor = Runnable::run;
    BackendRegistry backends = new BackendRegistry(Collections.emptyMap());
    StorageConfig storage = new StorageConfig();
    DefaultTransportSchedulerFactory factory = new DefaultTransportSchedulerFactory(
        () -> executor, () -> backends, () -> store, () -> storage, () -> store);
    DefaultTransportScheduler built = (DefaultTransportScheduler) factory.get();
    assertNotSame(built, factory.get());
    assertSame(executor, built.executor);
    assertSame(backends, built.backends);
    assertSame(store, built.eventStore);
    // The StorageConfig passed as fourth supplier ends up as the clock.
    assertSame(storage, built.clock);
    assertSame(store, built.guard);

    Context context = RuntimeEnvironment.getApplication();
    Clock clock = new Clock() {};
    SchedulerConfig config = (SchedulerConfig) new SchedulerConfigFactory(() -> clock).get();
    SchedulerFactory schedulers =
        new SchedulerFactory(() -> context, () -> storage, () -> config, () -> clock);
    Scheduler scheduler = (Scheduler) schedulers.get();
    assertNotSame(scheduler, schedulers.get());
    assertSame(context, scheduler.context);
    assertSame(storage, scheduler.storage);
    assertSame(config, scheduler.config);
  }

  @Test
  public void schedulerConfigHasTheDelaysAndFlagsOfEachPriority() {
    Map<Priority, SchedulerConfig.ConfigValue> values =
        ((SchedulerConfig) new SchedulerConfigFactory(() -> new Clock() {}).get()).getValues();
    // Format is delay/max delay in milliseconds, then the flags: default waits 30 s at most one
    // day, highest 1 s.
    assertEquals("30000/86400000 []", describe(values.get(Priority.DEFAULT)));
    assertEquals("1000/86400000 []", describe(values.get(Priority.HIGHEST)));
    // Very low priority waits a full day and needs an unmetered network and an idle device.
    assertEquals("86400000/86400000 [NETWORK_UNMETERED, DEVICE_IDLE]", describe(values.get(Priority.VERY_LOW)));
  }

  private static String describe(SchedulerConfig.ConfigValue value) {
    // A TreeSet sorts the flags so the text does not depend on set order.
    return value.getDelayMillis() + "/" + value.getMaxDelayMillis() + " " + new TreeSet<>(value.getFlags());
  }
}
