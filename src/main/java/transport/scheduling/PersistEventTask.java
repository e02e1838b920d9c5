/*
 * Captures the scheduler, request and event so that a worker can later write the event to the
 * scheduler's eventStore; execute does only that and returns null, because the task yields no
 * result.
 */
package transport.scheduling;

import runtime.EventInternal;
import runtime.TransportRequest;
import worker.WorkerThreadRunner;

/**
 * The worker step of a scheduled event: stores the prepared event for its request in the
 * scheduler's event store.
 */
public final class PersistEventTask implements WorkerThreadRunner.WorkerTask<Object> {
  public final DefaultTransportScheduler scheduler;
  public final TransportRequest request;
  public final EventInternal event;

  public PersistEventTask(DefaultTransportScheduler scheduler, TransportRequest request, EventInternal event) {
    this.scheduler = scheduler;
    this.request = request;
    this.event = event;
  }

  @Override
  public Object execute() {
    scheduler.eventStore.persist(request, event);
    return null;
  }
}
