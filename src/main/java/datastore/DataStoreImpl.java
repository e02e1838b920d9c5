/*
 * Keeps the sending rules that setRules copies in from PreferencesImpl and applies them as
 * payloads are filled. isPayloadAllowed checks the disabled kinds, isKeyAllowed checks the deny
 * list, and fillPayload writes envelope and data fields through that key check. The rule methods
 * synchronize on the store, so a fill never sees rules half-replaced by setRules. The constructor
 * builds an ActivityMonitor on the application and four sub-stores that share one PrefStore, each
 * keeping its values under its own key prefix.
 */
package datastore;

import android.app.Application;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.activity.ActivityMonitor;
import app.activity.ActivityMonitorListener;
import app.payload.Metadata;
import app.payload.MetadataImpl;
import app.payload.TypeResolver;
import app.prefs.PrefStore;
import app.store.JsonParseException;
import app.store.JsonStore;
import app.store.Store;
import app.store.StoreMapper;
import app.task.TaskManager;
import prefs.PreferencesImpl;
import util.TimeUtils;

/**
 * The tracker's data as payloads use it: which payload kinds may be sent, which keys they may
 * carry, which event names are ignored, and the values that fill a payload's envelope; and the
 * controller's profile, init, install and metadata stores, kept in one prefs file.
 */
@AnyThread
public final class DataStoreImpl implements DataStore {

    @NonNull
    public final Context context;
    @NonNull
    public final TaskManager taskManager;
    /** When the tracker started. */
    public final long startTimeMillis;

    /** Keys no payload may carry. */
    @NonNull
    public final List<String> deniedKeys = new ArrayList<>();
    @NonNull
    public final List<TypeResolver> disabledPayloadTypes = new ArrayList<>();
    /** Names of events that are never sent. */
    @NonNull
    public final List<String> ignoredEventNames = new ArrayList<>();
    /** Values copied into every envelope, such as the app key and device id. */
    @NonNull
    public final Store envelopeValues = JsonStore.empty();

    /** Follows the app's activities: the store is active while one is resumed. */
    @NonNull
    public final ActivityMonitor activityMonitor;
    @NonNull
    private final ProfileStore profileStore;
    @NonNull
    private final InitStore initStore;
    @NonNull
    private final InstallStore installStore;
    @NonNull
    private final MetadataStore metadataStore;

    public DataStoreImpl(@NonNull final Context context, @NonNull final TaskManager taskManager, final long startTimeMillis) {
        this.context = context;
        this.taskManager = taskManager;
        this.startTimeMillis = startTimeMillis;
        // An app context's getApplicationContext is its Application, so the monitor follows
        // activities across the whole app.
        this.activityMonitor = new ActivityMonitor((Application) context.getApplicationContext());
        // One prefs file, written through a PrefStore tied to the task manager, backs all four
        // sub-stores; their init., install., profile. and metadata. key prefixes keep the entries
        // apart.
        final PrefStore prefs = new PrefStore(context.getSharedPreferences("tracker.datastore", Context.MODE_PRIVATE), taskManager);
        this.profileStore = new ProfileStore(prefs);
        this.initStore = new InitStore(prefs);
        this.installStore = new InstallStore(prefs);
        this.metadataStore = new MetadataStore(prefs);
    }

    @Override
    public boolean isActive() {
        // Reads the monitor's flag directly, without the store's lock.
        return activityMonitor.activityActive;
    }

    @Override
    public void removeActivityListener(@NonNull final ActivityMonitorListener listener) {
        activityMonitor.listeners.remove(listener);
    }

    @NonNull
    @Override
    public ProfileStore getProfileStore() {
        return profileStore;
    }

    @NonNull
    @Override
    public InitStore getInitStore() {
        return initStore;
    }

    @NonNull
    @Override
    public InstallStore getInstallStore() {
        return installStore;
    }

    @NonNull
    @Override
    public MetadataStore getMetadataStore() {
        return metadataStore;
    }

    /**
     * Takes what the controller worked out from the init response: the keys denied, the payload
     * kinds disabled, the event names restricted, and the app key and device id for the envelope.
     */
    public synchronized void setRules(@NonNull final PreferencesImpl preferences) {
        // Each list is cleared before it is refilled, so a new rule set replaces the old one.
        // envelopeValues is not cleared, so a null app key or device id keeps whatever value was
        // set before.
        deniedKeys.clear();
        deniedKeys.addAll(preferences.denyList);
        disabledPayloadTypes.clear();
        disabledPayloadTypes.addAll(preferences.disabledPayloadTypes);
        ignoredEventNames.clear();
        ignoredEventNames.addAll(preferences.restrictedList);
        if (preferences.deviceInfo.appKey != null) {
            envelopeValues.putString("app_key", preferences.deviceInfo.appKey);
        }
        if (preferences.deviceInfo.deviceId != null) {
            envelopeValues.putString("device_id", preferences.deviceInfo.deviceId);
        }
    }

    public synchronized boolean isPayloadAllowed(@NonNull final TypeResolver payloadType) {
        return !disabledPayloadTypes.contains(payloadType);
    }

    /** Whether payloads of the kind may carry the key; the deny list applies to every kind. */
    public synchronized boolean isKeyAllowed(@NonNull final TypeResolver payloadType, @NonNull final String key) {
        // Only the key is checked; payloadType is not consulted.
        return !deniedKeys.contains(key);
    }

    /**
     * Fills a post payload: the envelope gets its action, package and the shared values; the
     * data gets the payload's times and state once, when it is first filled. Denied keys are left
     * out.
     */
    public synchronized void fillPayload(@NonNull final Context context, @NonNull final Metadata metadata, final boolean filled, @NonNull final Store envelope, @NonNull final Store data) {
        // The metadata must be a MetadataImpl, or the cast throws ClassCastException before
        // anything is written.
        final MetadataImpl meta = (MetadataImpl) metadata;
        final TypeResolver kind = meta.getPayloadType();
        try {
            envelope.putString("action", StoreMapper.enumToKey(kind));
        } catch (final JsonParseException error) {
            // When the kind has no key mapping, the enum constant's name is used as the action
            // instead.
            envelope.putString("action", kind.name());
        }
        // Uses the package name of the context passed in, not that of the store's own context
        // field.
        putIfAllowed(kind, envelope, "package", context.getPackageName());
        for (final String key : envelopeValues.keys()) {
            putIfAllowed(kind, envelope, key, envelopeValues.getString(key, ""));
        }
        // The envelope is refreshed on every call, but the data fields are written only on the
        // first fill, so filling a payload again keeps its original timestamp and state.
        if (filled) {
            return;
        }
        if (isKeyAllowed(kind, "timestamp")) {
            // Creation time and uptime are stored as doubles produced by TimeUtils.toSeconds from
            // the metadata's millisecond values.
            data.putDouble("timestamp", TimeUtils.toSeconds(meta.getCreationTimeMillis()));
        }
        if (isKeyAllowed(kind, "uptime")) {
            data.putDouble("uptime", TimeUtils.toSeconds(meta.getUptimeMillis()));
        }
        if (isKeyAllowed(kind, "state_active")) {
            data.putBoolean("state_active", meta.isStateActive());
        }
        if (isKeyAllowed(kind, "state_active_count")) {
            data.putInt("state_active_count", meta.getStateActiveCount());
        }
    }

    private void putIfAllowed(@NonNull final TypeResolver kind, @NonNull final Store store, @NonNull final String key, @NonNull final String value) {
        // Called only from fillPayload, which already holds the lock, so the synchronized
        // isKeyAllowed re-enters it without blocking.
        if (isKeyAllowed(kind, key)) {
            store.putString(key, value);
        }
    }
}
