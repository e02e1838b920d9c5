/*
 * Creates a Scheduler from an Android context, storage settings and a scheduler config, each
 * fetched from its provider on every get call, so each call returns a new Scheduler.
 */
package transport.scheduling;

import android.content.Context;

import inject.Provider;
import jobs.Scheduler;
import jobs.SchedulerConfig;
import storage.StorageConfig;
import time.Clock;

/**
 * Implements the raw Provider type, so get returns Object and callers must cast the result.
 */
public final class SchedulerFactory implements Provider {
  public final Provider<Context> contextProvider;
  public final Provider<StorageConfig> storageProvider;
  public final Provider<SchedulerConfig> schedulerConfigProvider;
  public final Provider<Clock> clockProvider;

  public SchedulerFactory(
      Provider<Context> contextProvider,
      Provider<StorageConfig> storageProvider,
      Provider<SchedulerConfig> schedulerConfigProvider,
      Provider<Clock> clockProvider) {
    this.contextProvider = contextProvider;
    this.storageProvider = storageProvider;
    this.schedulerConfigProvider = schedulerConfigProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public Object get() {
    Context context = this.contextProvider.get();
    StorageConfig storage = this.storageProvider.get();
    SchedulerConfig config = this.schedulerConfigProvider.get();
    // the clock is fetched but not passed on
    Clock clock = this.clockProvider.get();
    return new Scheduler(
        context,
        storage,
        config
    );
  }
}
