/*
 * Maps each Priority to a ConfigValue. ConfigValue instances come from builder(), which returns
 * AutoValueSchedulerConfig.Builder. Both delays must be set before build() succeeds, or it throws
 * IllegalStateException.
 */
package jobs;

import java.util.Map;
import java.util.Set;

import model.Priority;

/**
 * When events of each priority are sent: a delay, a longest delay and the conditions to wait for.
 */
public abstract class SchedulerConfig {

  /**
   * The map returned by the subclass. SchedulerImpl hands back its own map without copying it.
   */
  public abstract Map<Priority, ConfigValue> getValues();

  /** Conditions the device must meet before events are sent. */
  public enum SchedulerFlag {
    NETWORK_UNMETERED,
    DEVICE_IDLE
  }

  /** The config of one priority. */
  public abstract static class ConfigValue {

    public abstract long getDelayMillis();

    public abstract long getMaxDelayMillis();

    /**
     * Flags default to the empty set when the builder never sets them.
     */
    public abstract Set<SchedulerFlag> getFlags();

    /** A builder whose flags start empty. */
    public static Builder builder() {
      // Returns a fresh builder on every call, so builders are never shared.
      return new AutoValueSchedulerConfig.Builder();
    }

    /** Builds a ConfigValue; both delays must be set. */
    public abstract static class Builder {

      public abstract Builder setDelayMillis(long delayMillis);

      public abstract Builder setMaxDelayMillis(long maxDelayMillis);

      public abstract ConfigValue build();
    }
  }
}
