/*
 * Builds a DefaultTransportScheduler from five providers, pulling each dependency only when get is
 * called, not at construction. Every get call asks each provider again and returns a new
 * scheduler, so whether dependencies are shared depends on the providers themselves.
 */
package transport.scheduling;

import java.util.concurrent.Executor;

import backends.BackendRegistry;
import inject.Provider;
import jobs.EventStore;
import storage.StorageConfig;
import worker.WorkerThreadRunner;

/**
 * Implements the raw Provider type, so get returns Object and callers must cast the result.
 */
public final class DefaultTransportSchedulerFactory implements Provider {
  public final Provider<Executor> executorProvider;
  public final Provider<BackendRegistry> backendsProvider;
  public final Provider<EventStore> eventStoreProvider;
  public final Provider<StorageConfig> clockProvider;
  public final Provider<WorkerThreadRunner> guardProvider;

  public DefaultTransportSchedulerFactory(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendsProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<StorageConfig> clockProvider,
      Provider<WorkerThreadRunner> guardProvider) {
    this.executorProvider = executorProvider;
    this.backendsProvider = backendsProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.clockProvider = clockProvider;
    this.guardProvider = guardProvider;
  }

  @Override
  public Object get() {
    // Argument order must match the scheduler constructor: executor, backend registry, event
    // store, storage config (stored there as clock), then worker runner.
    return new DefaultTransportScheduler(
        this.executorProvider.get(),
        this.backendsProvider.get(),
        this.eventStoreProvider.get(),
        this.clockProvider.get(),
        this.guardProvider.get()
        );
  }
}
