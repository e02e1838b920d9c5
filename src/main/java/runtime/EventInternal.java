/*
 * Plain holder of a transport name and payload bytes in public final fields; the array is kept as
 * passed.
 */
package runtime;

/**
 * An event on its way to a transport backend: the name of its transport and its encoded payload.
 */
public final class EventInternal {
  public final String transportName;
  public final byte[] payload;

  public EventInternal(String transportName, byte[] payload) {
    this.transportName = transportName;
    this.payload = payload;
  }
}
