/*
 * Copies the given map at construction, so later changes to the caller's map don't reach the
 * registry. Lookups are plain map reads and return null for an unknown name.
 */
package backends;

import java.util.HashMap;
import java.util.Map;

/**
 * The transport backends registered by name.
 */
public final class BackendRegistry {
  private final Map<String, TransportBackend> backends;

  public BackendRegistry(Map<String, TransportBackend> backends) {
    this.backends = new HashMap<>(backends);
  }

  /** The backend registered under the name, or null. */
  public TransportBackend get(String backendName) {
    return backends.get(backendName);
  }
}
