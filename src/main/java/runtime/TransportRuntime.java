/*
 * The private constructor means no instance is ever made.
 */
package runtime;

/**
 * The transport runtime. The scheduler's logger is named after this class.
 */
public final class TransportRuntime {
  private TransportRuntime() {}
}
