/*
 * Holds the backend name in a public final field that getBackendName also returns.
 */
package runtime;

/**
 * A request to send events through the transport backend of the given name.
 */
public final class TransportRequest {
  public final String backendName;

  public TransportRequest(String backendName) {
    this.backendName = backendName;
  }

  public String getBackendName() {
    return backendName;
  }
}
