/*
 * Builds a SchedulerImpl with one delay policy per priority. DEFAULT gets a delay of 30,000 ms (30
 * s), HIGHEST 1,000 ms and VERY_LOW 86,400,000 ms (24 h), each with a maximum of 24 h. VERY_LOW
 * alone gets flags, requiring an unmetered network and an idle device. The map must cover every
 * Priority value before the scheduler is built.
 */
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

public final class SchedulerConfigFactory implements Provider {
  public final Provider<Clock> clockProvider;

  public SchedulerConfigFactory(Provider<Clock> clockProvider) {
    this.clockProvider = clockProvider;
  }

  @Override
  public Object get() {
    Clock clock = clockProvider.get();
    HashMap<Priority, SchedulerConfig.ConfigValue> configValues = new HashMap<>();
    SchedulerConfig.ConfigValue.Builder defaultBuilder = SchedulerConfig.ConfigValue.builder();
    defaultBuilder.setDelayMillis(30000L);
    defaultBuilder.setMaxDelayMillis(86400000L);
    configValues.put(Priority.DEFAULT, defaultBuilder.build());
    SchedulerConfig.ConfigValue.Builder highestBuilder = SchedulerConfig.ConfigValue.builder();
    highestBuilder.setDelayMillis(1000L);
    highestBuilder.setMaxDelayMillis(86400000L);
    configValues.put(Priority.HIGHEST, highestBuilder.build());
    SchedulerConfig.ConfigValue.Builder veryLowBuilder = SchedulerConfig.ConfigValue.builder();
    veryLowBuilder.setDelayMillis(86400000L);
    veryLowBuilder.setMaxDelayMillis(86400000L);
    // Wrapped as unmodifiable so the flag set cannot be changed after it is stored in the config.
    Set flags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(SchedulerConfig.SchedulerFlag.NETWORK_UNMETERED, SchedulerConfig.SchedulerFlag.DEVICE_IDLE)));
    // flags are written directly into the concrete builder
    AutoValueSchedulerConfig.Builder flagsBuilder = (AutoValueSchedulerConfig.Builder) veryLowBuilder;
    Objects.requireNonNull(flags, "Null flags");
    flagsBuilder.flags = flags;
    configValues.put(Priority.VERY_LOW, flagsBuilder.build());
    Objects.requireNonNull(clock, "missing required property: clock");
    // A HashMap holds each Priority once, so after three puts this passes only if Priority has at
    // most three constants; adding a fourth constant without a put would throw here.
    if (configValues.keySet().size() < Priority.values().length) {
      throw new IllegalStateException("Not all priorities have been configured");
    }
    new HashMap<>();
    return new SchedulerImpl(clock, configValues);
  }
}
