/*
 * Stores events in a map keyed by backend name. Every method is synchronized on this instance, so
 * stored events and scheduler tasks share one lock. While a task passed to runOnWorker runs, no
 * persist or loadEvents call can interleave with it.
 */
package jobs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import runtime.EventInternal;
import runtime.TransportRequest;
import worker.WorkerThreadRunner;

/**
 * Keeps the prepared events of each transport backend until they are sent. It is also the guard
 * that runs the scheduler's work: one task at a time, under the store's lock.
 */
public class EventStore implements WorkerThreadRunner {
  private final Map<String, List<EventInternal>> events = new HashMap<>();

  @Override
  public synchronized <T> T runOnWorker(WorkerTask<T> workerTask) {
    // Runs on the caller's thread, holding the store's monitor.
    return workerTask.execute();
  }

  /** Stores the event for the request's backend. */
  public synchronized void persist(TransportRequest request, EventInternal event) {
    // Creates the backend's list the first time that backend name is seen.
    events.computeIfAbsent(request.getBackendName(), name -> new ArrayList<>()).add(event);
  }

  /** The events stored for the request's backend, in the order they were stored. */
  public synchronized List<EventInternal> loadEvents(TransportRequest request) {
    // Returns a new list, so callers can read it outside the lock and cannot change what is
    // stored. An unknown backend gets an empty list.
    return new ArrayList<>(events.getOrDefault(request.getBackendName(), Collections.emptyList()));
  }
}
