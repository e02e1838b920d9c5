/*
 * Single-method contract for scheduling one event under a transport request, with a callback
 * passed alongside.
 */
package transport.scheduling;

import runtime.EventInternal;
import runtime.TransportRequest;

public interface TransportScheduler {
  void send(TransportRequest request, EventInternal event, TransportScheduleCallback callback);
}
