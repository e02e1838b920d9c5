/*
 * Schedules events by handing each send request to an executor as a ScheduleEventTask. That task
 * reads the scheduler's public fields back: the backend registry to find the named backend, and
 * the worker runner to persist the prepared event. send returns once the task is submitted.
 */
package transport.scheduling;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import backends.BackendRegistry;
import jobs.EventStore;
import runtime.EventInternal;
import runtime.TransportRequest;
import runtime.TransportRuntime;
import storage.StorageConfig;
import worker.WorkerThreadRunner;

public class DefaultTransportScheduler implements TransportScheduler {
  /**
   * The logger is named after TransportRuntime, so these warnings appear under that logger's name.
   */
  public static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());
  public final Executor executor;
  public final BackendRegistry backends;
  public final EventStore eventStore;
  public final StorageConfig clock;
  public final WorkerThreadRunner guard;

  public DefaultTransportScheduler(
      Executor executor,
      BackendRegistry backends,
      EventStore eventStore,
      StorageConfig clock,
      WorkerThreadRunner guard) {
    this.executor = executor;
    this.backends = backends;
    this.eventStore = eventStore;
    this.clock = clock;
    this.guard = guard;
  }

  @Override
  public void send(
      final TransportRequest request, final EventInternal event, final TransportScheduleCallback callback) {
    // The backend lookup and preparation run on the executor's thread, not the caller's.
    this.executor.execute(
        new ScheduleEventTask(
            this,
            request,
            callback,
            event));
  }
}
