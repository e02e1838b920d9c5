/*
 * Builds a listener pair that binds either an event reporter or an event forwarder to the shared
 * main executor pool. Each get asks both providers for an instance, then a boolean flag read from
 * the config registry decides which one is kept.
 */
package app.ads;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class AdSourceFactory implements AdFactory {
    public final AdProvider<AdEventForwarder> forwarderProvider;
    public final AdProvider<AdEventReporter> reporterProvider;

    // The executor provider is not used; the main pool is read directly.
    public AdSourceFactory(AdProvider<AdEventForwarder> forwarderProvider, AdProvider<Executor> executorProvider, AdProvider<AdEventReporter> reporterProvider) {
        this.forwarderProvider = forwarderProvider;
        this.reporterProvider = reporterProvider;
    }

    @Override
    public final Object get() {
        AdEventForwarder forwarder = this.forwarderProvider.get();
        AdExecutorService executor = AdExecutors.mainPool;
        // Fails fast with a NullPointerException if the main pool has not been set before get is
        // called.
        Objects.requireNonNull(executor, "Cannot return null from a non-@Nullable @Provides method");
        AdEventReporter reporter = reporterProvider.get();
        FlagDefinition<Boolean> flag = AdFlags.useReporter;
        // A true flag pairs the reporter and a false flag pairs the forwarder. The other instance
        // is fetched but not used.
        return AdConfigRegistry.instance.flags.read(flag).booleanValue() ? new ListenerPair<>(reporter, executor) : new ListenerPair<>(forwarder, executor);
    }
}
