/*
 * Carries one send request to the executor. When run, it resolves the request's backend by name,
 * lets that backend prepare the event and hands the prepared event to the worker runner inside a
 * PersistEventTask. An unregistered backend name is logged as a warning. Any exception thrown
 * inside the try is caught and logged rather than propagated to the executor.
 */
package transport.scheduling;

import java.util.Objects;

import backends.TransportBackend;
import runtime.EventInternal;
import runtime.TransportRequest;

public final class ScheduleEventTask implements Runnable {
  public final DefaultTransportScheduler scheduler;
  public final TransportRequest request;
  public final TransportScheduleCallback callback;
  public final EventInternal event;

  public ScheduleEventTask(
      DefaultTransportScheduler scheduler,
      TransportRequest request,
      TransportScheduleCallback callback,
      EventInternal event) {
    this.scheduler = scheduler;
    this.request = request;
    this.callback = callback;
    this.event = event;
  }

  @Override
  public final void run() {
    Objects.requireNonNull(scheduler);
    try {
      // The same backend name serves both for the lookup and for the warning text; a null result
      // means nothing is registered under that name.
      TransportBackend backend = scheduler.backends.get(request.getBackendName());
      if (backend == null) {
        String msg = String.format("Transport backend '%s' is not registered", request.getBackendName());
        DefaultTransportScheduler.logger.warning(msg);
        // the exception is created but neither thrown nor reported
        new IllegalArgumentException(msg);
      } else {
        EventInternal eventInternal = backend.prepare(event);
        // The worker receives the backend-prepared event, not the original one passed to send.
        scheduler.guard.runOnWorker(
            new PersistEventTask(
                scheduler,
                request,
                eventInternal
            ));
      }
      Objects.requireNonNull(callback);
    } catch (Exception e) {
      DefaultTransportScheduler.logger.warning("Error scheduling event " + e.getMessage());
      Objects.requireNonNull(callback);
    }
  }
}
