package app.tracker;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.Objects;

import logging.LogFactory;
import app.module.BaseModule;
import app.module.ModuleException;
import app.payload.PayloadQueue;
import app.prefs.PrefStore;
import app.settings.TrackerSettings;

/**
 * App-level profile: preference-backed components and payload queues.
 */
@AnyThread
public final class ProfileTracker extends BaseModule implements TrackerModule {

    static {
        // Class initialization fails with NullPointerException when LogFactory.getSink()
        // returns null, before any tracker can be built.
        Objects.requireNonNull(LogFactory.getSink());
    }

    @Nullable
    public SessionComponent sessionSource;

    @Nullable
    public AttributionSource attributionSource;

    @Nullable
    public InstallSource installSource;

    @Nullable
    public LinkSource linkSource;

    @Nullable
    public ClickSource clickSource;

    @Nullable
    public PayloadQueue eventsQueue;

    @Nullable
    public PayloadQueue updatesQueue;

    @Nullable
    public PayloadQueue identityLinkQueue;

    @Nullable
    public PayloadQueue tokenQueue;

    @Nullable
    public PayloadQueue sessionQueue;

    @Nullable
    public PayloadQueue clicksQueue;

    public final long startTime;

    public ProfileTracker(@NonNull Context context, @NonNull TrackerSettings settings, long startTime) {
        super(context, settings);

        // Passed unchanged to SessionSource and to SessionStarter in initialize.
        this.startTime = startTime;
    }

    /** {@inheritDoc} */
    @WorkerThread
    @Override
    public final void initialize() {
        // The store, queues and components are built outside the lock, so getters synchronized on
        // this wait only for the publication block below.
        PrefStore store = new PrefStore(
            context.getSharedPreferences("com.kochava.tracker.tracker.profile", Context.MODE_PRIVATE),
            settings);

        PayloadQueue eventsQueue = new PayloadQueue(context, settings, "com.kochava.tracker.tracker.profile.events_queue", 100);

        PayloadQueue updatesQueue = new PayloadQueue(context, settings, "com.kochava.tracker.tracker.profile.updates_queue", 100);

        PayloadQueue identityLinkQueue = new PayloadQueue(context, settings, "com.kochava.tracker.tracker.profile.identitylink_queue", 100);

        PayloadQueue tokenQueue = new PayloadQueue(context, settings, "com.kochava.tracker.tracker.profile.token_queue", 100);

        PayloadQueue sessionQueue = new PayloadQueue(context, settings, "com.kochava.tracker.tracker.profile.session_queue", 100);

        PayloadQueue clicksQueue = new PayloadQueue(context, settings, "com.kochava.tracker.tracker.profile.clicks_queue", 100);

        // All five components share this single PrefStore.
        this.sessionSource = new SessionSource(store, startTime);

        this.attributionSource = new AttributionSource(store);

        this.installSource = new InstallSource(store);

        this.linkSource = new LinkSource(store);

        this.clickSource = new ClickSource(store);

        // Publish the queues, start the components and begin a session if one is due.
        synchronized (this) {
            // Assigned under the same lock the getters take, so a getter that enters it afterwards
            // sees every queue set.
            this.eventsQueue = eventsQueue;

            this.updatesQueue = updatesQueue;

            this.identityLinkQueue = identityLinkQueue;

            this.tokenQueue = tokenQueue;

            this.sessionQueue = sessionQueue;

            this.clicksQueue = clicksQueue;

            ((Startable)this.sessionSource).start();

            this.attributionSource.start();

            this.installSource.start();

            this.linkSource.start();

            this.clickSource.start();

            // Runs only after every component has started, because SessionStarter receives the
            // session, install and click sources. The cast throws ClassCastException if
            // sessionSource holds anything but a SessionSource.
            if (((SessionSource)this.sessionSource).shouldStartSession()) {
                SessionStarter.start(context, startTime, this.sessionSource, this.installSource, this.clickSource);
            }
        }
    }

    @NonNull
    public final PayloadQueue getClicksQueue() throws ModuleException {
        // Every getter calls awaitReady(5000L) first and propagates its ModuleException, then
        // reads under the lock initialize publishes with; a field read before initialize has run
        // is still null.
        awaitReady(5000L);

        synchronized (this) {
            return this.clicksQueue;
        }
    }

    @NonNull
    public final ClickSource getClickSource() throws ModuleException {
        awaitReady(5000L);

        synchronized (this) {
            return this.clickSource;
        }
    }

    @NonNull
    public final PayloadQueue getEventsQueue() throws ModuleException {
        awaitReady(5000L);

        synchronized (this) {
            return this.eventsQueue;
        }
    }

    @NonNull
    public final PayloadQueue getIdentityLinkQueue() throws ModuleException {
        awaitReady(5000L);

        synchronized (this) {
            return this.identityLinkQueue;
        }
    }

    @NonNull
    public final AttributionSource getAttributionSource() throws ModuleException {
        awaitReady(5000L);

        synchronized (this) {
            return this.attributionSource;
        }
    }

    @NonNull
    public final InstallSource getInstallSource() throws ModuleException {
        awaitReady(5000L);

        synchronized (this) {
            return this.installSource;
        }
    }

    @NonNull
    public final SessionComponent getSessionSource() throws ModuleException {
        awaitReady(5000L);

        synchronized (this) {
            return this.sessionSource;
        }
    }

    @NonNull
    public final LinkSource getLinkSource() throws ModuleException {
        awaitReady(5000L);

        synchronized (this) {
            return this.linkSource;
        }
    }

    @NonNull
    public final PayloadQueue getSessionQueue() throws ModuleException {
        awaitReady(5000L);

        synchronized (this) {
            return this.sessionQueue;
        }
    }

    @NonNull
    public final PayloadQueue getTokenQueue() throws ModuleException {
        awaitReady(5000L);

        synchronized (this) {
            return this.tokenQueue;
        }
    }

    @NonNull
    public final PayloadQueue getUpdatesQueue() throws ModuleException {
        awaitReady(5000L);

        synchronized (this) {
            return this.updatesQueue;
        }
    }
}
