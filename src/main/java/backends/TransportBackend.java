/*
 * A single-method interface that maps an event to the event that is then stored.
 */
package backends;

import runtime.EventInternal;

/**
 * A transport backend: prepares an event before it is stored for sending.
 */
public interface TransportBackend {
  EventInternal prepare(EventInternal event);
}
