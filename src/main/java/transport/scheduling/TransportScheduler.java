package transport.scheduling;

import android.support.v4.media.d_2;
import runtime.EventInternal;
import runtime.TransportRequest;

public interface TransportScheduler {
  /**
   * The shown implementation returns before the event is handled.
   */
  void send(TransportRequest request, EventInternal event, d_2 callback);
}
