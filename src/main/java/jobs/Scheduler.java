/*
 * Bundles the context, storage settings and per-priority config into public final fields. It holds
 * no behaviour of its own.
 */
package jobs;

import android.content.Context;

import storage.StorageConfig;

/**
 * The scheduler of stored events, with the context, storage settings and config of each priority
 * it is built with.
 */
public final class Scheduler {
  public final Context context;
  public final StorageConfig storage;
  public final SchedulerConfig config;

  public Scheduler(Context context, StorageConfig storage, SchedulerConfig config) {
    this.context = context;
    this.storage = storage;
    this.config = config;
  }
}
