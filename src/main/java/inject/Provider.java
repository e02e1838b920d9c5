/*
 * An interface that returns a T each time get() is called.
 */
package inject;

/**
 * Supplies a T on each get(). The transport factories and the heartbeat controller take their
 * parts through it.
 */
public interface Provider<T> {
  T get();
}
