package com.applovin.exoplayer2.a;

import runtime.EventInternal;
import runtime.TransportRequest;
import transport.scheduling.DefaultTransportScheduler;
import worker.WorkerThreadRunner;

/**
 * The worker step of a scheduled event: stores the prepared event for its request in the
 * scheduler's event store.
 */
public final class n0_2 implements WorkerThreadRunner.WorkerTask<Object> {
  public final DefaultTransportScheduler scheduler;
  public final TransportRequest request;
  public final EventInternal event;

  public n0_2(DefaultTransportScheduler scheduler, TransportRequest request, EventInternal event) {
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
