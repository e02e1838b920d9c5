package transport.scheduling;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import inject.Provider;
import jobs.AutoValueSchedulerConfig;
import jobs.SchedulerConfig;
import jobs.SchedulerImpl;
import model.Priority;
import time.Clock;

/**
 * Builds the scheduler config with one entry per priority. get() throws if any Priority value has
 * no entry.
 */
public final class SchedulerConfigFactory implements Provider {
  public final Provider<Clock> clockProvider;

  public SchedulerConfigFactory(Provider<Clock> clockProvider) {
    this.clockProvider = clockProvider;
  }

  @Override
  public Object get() {
    Clock clock = clockProvider.get();
    HashMap<Priority, SchedulerConfig.ConfigValue> builders = new HashMap<>();
    Priority priority = Priority.DEFAULT;
    SchedulerConfig.ConfigValue.Builder builder = SchedulerConfig.ConfigValue.builder();
    // DEFAULT waits 30000 ms (30 s), with a maximum delay of 86400000 ms (24 h).
    builder.setDelayMillis(30000L);
    builder.setMaxDelayMillis(86400000L);
    builders.put(priority, builder.build());
    Priority priority2 = Priority.HIGHEST;
    SchedulerConfig.ConfigValue.Builder builder2 = SchedulerConfig.ConfigValue.builder();
    // HIGHEST waits only 1000 ms (1 s), with the same 24 h maximum.
    builder2.setDelayMillis(1000L);
    builder2.setMaxDelayMillis(86400000L);
    builders.put(priority2, builder2.build());
    Priority priority3 = Priority.VERY_LOW;
    SchedulerConfig.ConfigValue.Builder builder3 = SchedulerConfig.ConfigValue.builder();
    // VERY_LOW waits the full 24 h. It also requires an unmetered network and an idle device.
    builder3.setDelayMillis(86400000L);
    builder3.setMaxDelayMillis(86400000L);
    SchedulerConfig.SchedulerFlag schedulerFlag = SchedulerConfig.SchedulerFlag.NETWORK_UNMETERED;
    SchedulerConfig.SchedulerFlag schedulerFlag2 = SchedulerConfig.SchedulerFlag.DEVICE_IDLE;
    Set flags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(schedulerFlag, schedulerFlag2)));
    // flags are written directly into the concrete builder
    AutoValueSchedulerConfig.Builder flagsBuilder = (AutoValueSchedulerConfig.Builder) builder3;
    Objects.requireNonNull(flags, "Null flags");
    flagsBuilder.flags = flags;
    builders.put(priority3, flagsBuilder.build());
    Objects.requireNonNull(clock, "missing required property: clock");
    // Only three entries are put, so adding a Priority value without an entry here makes get()
    // throw.
    if (builders.keySet().size() < Priority.values().length) {
      throw new IllegalStateException("Not all priorities have been configured");
    }
    new HashMap<>();
    return new SchedulerImpl(clock, builders);
  }
}
