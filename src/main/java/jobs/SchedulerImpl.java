/*
 * Pairs a clock with the per-priority config map. getValues() returns the constructor's map as is,
 * so a change to that map shows through here.
 */
package jobs;

import java.util.Map;

import model.Priority;
import time.Clock;

/**
 * The SchedulerConfig that SchedulerConfigFactory builds: a clock and the config of each priority.
 */
public final class SchedulerImpl extends SchedulerConfig {
  public final Clock clock;
  private final Map<Priority, ConfigValue> values;

  public SchedulerImpl(Clock clock, Map<Priority, ConfigValue> values) {
    this.clock = clock;
    this.values = values;
  }

  @Override
  public Map<Priority, ConfigValue> getValues() {
    return values;
  }
}
