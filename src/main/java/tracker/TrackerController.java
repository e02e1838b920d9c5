/*
 * Coordinates the tracker. The constructor registers with the task manager for network changes,
 * builds the data dependencies, creates the fixed tasks, seeds device info from the config and
 * attaches the collected data points. Tracking and flushing add tasks to FIFO deques. runNext
 * starts only a deque's head, and onTaskCompleted pops a finished head and runs the next one, so
 * each deque runs its tasks one at a time in order. tryStartTask holds the payload task back until
 * the data store is active and the init task has completed. updateSessionData and syncState copy
 * init-response and settings values into preferences, the property store and the data store. Many
 * methods lock on the controller, with nested locks on individual stores and device-info objects.
 */
package tracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import attribution.AttributionTask;
import attribution.InstallAttributionListener;
import attribution.IdentityLinkTask;
import attribution.InstallTask;
import buffer.SyncBuffer;
import crash.CrashReport;
import datapoints.DataPointsBuilder;
import datastore.DataStore;
import datastore.DataStoreImpl;
import datastore.InitStore;
import datastore.ProfileStore;
import logging.LogFactory;
import event.Event;
import eventtask.EventSequence;
import eventtask.TrackEventTask;
import geofence.GeofenceTask;
import init.InitResponse;
import init.InitTask;
import app.activity.ActivityMonitorListener;
import log.TaggedLogger;
import log.LogEntry;
import log.LogMessage;
import observable.ObservableValue;
import app.payload.PayloadQueue;
import app.payload.QueueListener;
import payload.PayloadQueueTask;
import app.payload.TypeResolver;
import prefs.AdTrackingStatus;
import prefs.DeviceInfoImpl;
import prefs.Preferences;
import prefs.PreferencesImpl;
import profile.Profile;
import properties.PropertyStore;
import properties.PropertyStoreImpl;
import properties.PropertyStoreListener;
import push.PushTask;
import queue.QueueChange;
import rotation.DefaultRotationSchedule;
import rotation.Rotation;
import rotation.RotationImpl;
import rotation.RotationSchedule;
import session.SessionTask;
import state.StateStore;
import state.StateStoreImpl;
import storage.Storage;
import storage.StorageImpl;
import storage.StorageListener;
import app.task.TaskRunnable;
import taskmanager.NetworkListener;
import app.task.TaskManager;
import tasks.Task;
import tasks.UncaughtExceptionListener;
import util.JsonValues;
import app.deeplink.ProcessDeeplinkTask;
import app.settings.TrackerSettings;
import app.store.Store;
import app.throttle.RateGate;
import startable.Startable;
import startable.StartableRunner;
import threading.ThreadType;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Manages state and tasks for the tracker.
 */
@AnyThread
public final class TrackerController implements
    TrackerListener,
    UncaughtExceptionListener,
    NetworkListener,
    ActivityMonitorListener,
    StorageListener,
    QueueListener,
    FlushCallback,
    PropertyStoreListener
{
    // region Fields

    /** Lifetime configuration of the tracker. */
    @NonNull
    public final TrackerConfig config;

    /**
     * Shared by the attribution task and the payload task; updateSessionData sets its interval
     * from the init response's networking milliseconds per request.
     */
    @NonNull
    @VisibleForTesting
    public final RateGate rateGate;

    /**
     * Holds the device info and the allow, deny, restricted and disabled lists. It is filled by
     * the constructor, updateSessionData and onPropertiesChanged.
     */
    @NonNull
    @VisibleForTesting
    public final Preferences preferences;

    @NonNull
    @VisibleForTesting
    public final Storage storage;

    /**
     * Its isActive state gates tryStartTask, runNext and crash writing in onUncaughtException; it
     * is also the source of the values copied into preferences.
     */
    @NonNull
    @VisibleForTesting
    public final DataStore dataStore;

    @NonNull
    @VisibleForTesting
    public final StateStore stateStore;

    /**
     * Receives the "_dlat" and "_alat" flags, the flags and rules from settings, and the profile
     * rules from the init response; it is the source of the allowed keys and payload types.
     */
    @NonNull
    @VisibleForTesting
    public final PropertyStore propertyStore;

    /**
     * The init task: tryStartTask returns without action until it has completed, and startInit
     * refreshes rotation state before starting it.
     */
    @NonNull
    @VisibleForTesting
    public final Task startupTask;

    @NonNull
    @VisibleForTesting
    public final Task pushTask;

    @NonNull
    @VisibleForTesting
    public final Task sessionTask;

    /**
     * Cast to AttributionTask in track(ProcessDeeplinkTask), where listeners are added to it and
     * its result is read.
     */
    @NonNull
    @VisibleForTesting
    public final Task attributionTask;

    @NonNull
    @VisibleForTesting
    public final Task installTask;

    @NonNull
    @VisibleForTesting
    public final Task geofenceTask;

    /**
     * The payload queue task, started or cancelled only through tryStartTask in this class.
     */
    @NonNull
    @VisibleForTesting
    public final Task flushTask;

    /**
     * Gets one TrackEventTask per tracked event; it is advanced through postRunNext, so its tasks
     * start on the task manager's handler.
     */
    @NonNull
    @VisibleForTesting
    public final ArrayDeque<Task> eventQueue = new ArrayDeque<>();

    @NonNull
    @VisibleForTesting
    public final ArrayDeque<Task> pendingQueue = new ArrayDeque<>();

    @NonNull
    @VisibleForTesting
    public final ArrayDeque<Task> sendQueue = new ArrayDeque<>();

    @NonNull
    @VisibleForTesting
    public final ArrayDeque<Task> sessionQueue = new ArrayDeque<>();

    /**
     * Gets InstallTask instances from flush and from the app limit-ad-tracking check in syncState.
     */
    @NonNull
    @VisibleForTesting
    public final ArrayDeque<Task> retryQueue = new ArrayDeque<>();

    /**
     * Gets an IdentityLinkTask for each identity link that syncState finds changed.
     */
    @NonNull
    @VisibleForTesting
    public final ArrayDeque<Task> deferredQueue = new ArrayDeque<>();

    // endregion

    // region Constructors

    /**
     * Class constructor.
     *
     * @param config The tracker's lifetime configuration.
     */
    public TrackerController(@NonNull final TrackerConfig config)
    {
        // Assigned first because getContext, used a few lines below, reads the context from the
        // config.
        this.config = config;

        // Holding the controller's lock while registering as a listener makes synchronized
        // callbacks from other threads, such as onNetworkChanged, wait until every final field
        // below is assigned.
        synchronized (this) {
            // region Initialize Network

            final TaskManager taskRunner = this.config.taskManager;
            // Removing before adding keeps the controller from being registered twice when the
            // same task manager is reused.
            taskRunner.listeners.remove(this);
            taskRunner.listeners.add(this);
            // Starts network watching only after the controller is in the listener set, so its
            // changes can reach onNetworkChanged.
            taskRunner.watchNetwork(this.getContext());

            // endregion

            // region Initialize Data Dependencies

            this.rateGate = new RateGate();
            this.preferences = new PreferencesImpl();
            this.storage = new StorageImpl(this.getContext(), this.config.taskManager);
            this.dataStore = new DataStoreImpl(this.getContext(), this.config.taskManager, this.config.startTimeMillis);
            // The state store takes the data store, storage and preferences, so those three must
            // be built before this line.
            this.stateStore = new StateStoreImpl(this.dataStore, this.config, this.storage, this.preferences);
            this.propertyStore = new PropertyStoreImpl(this.config.taskManager);

            final Context context = this.getContext();
            final DataPointsBuilder analytics = new DataPointsBuilder(context);

            // endregion

            // region Initialize Tasks

            this.startupTask = new InitTask(this, this.dataStore, this.config, this.preferences, this.stateStore);
            // Every task gets the controller as its first argument, and the controller then hears
            // about completion through onTaskCompleted.
            this.pushTask = new PushTask(this, this.dataStore, this.config);
            this.sessionTask = new SessionTask(this, this.dataStore, this.config);
            this.attributionTask = new AttributionTask(this, this.dataStore, this.config, this.preferences, this.stateStore, this.rateGate);
            // Built with a null last argument, unlike the install tasks from InstallTask.create,
            // which get a boolean.
            this.installTask = new InstallTask(this, this.dataStore, this.config, this.preferences, this.stateStore, null);
            this.geofenceTask = new GeofenceTask(this, this.dataStore, this.config, this.preferences, this.stateStore);
            this.flushTask = new PayloadQueueTask(this, this.dataStore, this.config, this.preferences, this.stateStore, this.rateGate);

            // endregion

            // region Initialize Preferences

            final DeviceInfoImpl extraKeyInfo = this.preferences.getDeviceInfo();
            // Each device-info field is written under that device-info object's own lock, as are
            // the later writes in updateSessionData.
            synchronized (extraKeyInfo) {
                extraKeyInfo.extraAppKey = this.config.extraAppKey;
            }
            final DeviceInfoImpl modeInfo = this.preferences.getDeviceInfo();
            synchronized (modeInfo) {
                modeInfo.mode = this.config.mode;
            }
            final DeviceInfoImpl writeKeyInfo = this.preferences.getDeviceInfo();
            synchronized (writeKeyInfo) {
                writeKeyInfo.writeKey = this.config.writeKey;
            }
            this.preferences.getDeviceInfo().setVersion("17");
            // The write key, extra app key, mode and secret key all come from the config and do
            // not change for the tracker's lifetime.
            this.preferences.getDeviceInfo().setSecretKey(this.config.secretKey);

            // endregion

            // region Build Analytics

            if (this.config.referrerProvider != null) {
                // The referrer provider is optional in the config, so the builder only receives
                // one when it is set.
                analytics.setReferrerProvider(this.config.referrerProvider);
            }
            analytics.addAppInfo();
            analytics.addDeviceInfo();
            analytics.addInstallInfo();
            analytics.addNetworkInfo();
            // The controller itself is passed as both state provider and task provider to the
            // data-points builder.
            analytics.addStateProvider(this);
            analytics.addTaskProvider(this);

            // Built only after every add call, so the collected data includes the app, device,
            // install and network info and both providers.
            this.preferences.getDeviceInfo().setCollectedData(analytics.build());

            // endregion
        }
    }

    // endregion

    // region Tracker Methods

    /**
     * Starts the init task or the payload task when the data store is active and the init task has completed.
     *
     * @param flush Whether a running payload task is cancelled first.
     */
    @WorkerThread
    public final void tryStartTask(final boolean flush)
    {
        // An inactive data store or an init task that has not completed makes the call a no-op;
        // nothing is queued to retry it later.
        if (!this.dataStore.isActive()) {
            return;
        }
        if (!this.startupTask.isCompleted()) {
            return;
        }
        // With flush true, a running payload task is cancelled first so that the pending check
        // below can start it again.
        if (flush) {
            if (this.flushTask.isRunning()) {
                this.flushTask.cancel();
            }
        }
        // Only a pending payload task is acted on; a running one that was not cancelled is left
        // alone.
        if (this.flushTask.isPending()) {
            if (this.startupTask.isRunning()) {
                return;
            }
            // A pending init task is started instead of the payload task, so this call does not
            // start payloads ahead of init.
            if (this.startupTask.isPending()) {
                this.startInit();
            } else {
                this.flushTask.start();
            }
        }
    }

    /**
     * Gets the {@link Context} from {@link TrackerConfig#context}.
     *
     * @return {@link Context} The context.
     */
    @NonNull
    public final synchronized Context getContext()
    {
        return this.config.context;
    }

    /**
     * Runs the {@link Task} at the head of the specified {@link ArrayDeque}.
     *
     * @param queue The given queue.
     */
    @WorkerThread
    public final synchronized void runNext(@NonNull final ArrayDeque<Task> queue)
    {
        synchronized (this) {
            // The head is only peeked, never removed here: onTaskCompleted drops a completed head.
            // While the head is running, nothing else in the queue is started by this call.
            final Task task = queue.peek();
            // While the data store is inactive the head stays in place, so a later runNext or
            // onTaskCompleted can still start it.
            if (!this.dataStore.isActive()) {
                return;
            }
            // Starts the head only when it is pending and not completed; a running head is
            // skipped, and no later task in the queue is started in its place.
            if (task != null && !task.isCompleted() && task.isPending()) {
                task.start();
            }
        }
    }

    /**
     * Reads the device limit-ad-tracking status on the IO thread and stores it as the "_dlat" flag.
     */
    public final void updateAdTracking()
    {
        // Scheduled on the IO thread so that reading the device status does not block the caller;
        // the runner is started with 0L.
        this.config.taskManager.schedule(ThreadType.IO, new StartableRunner<>(new Startable()
        {
            @Override
            public final void start()
            {
                // The status is read outside the controller lock, and only the flag write is done
                // under it.
                final boolean value = AdTrackingStatus.isLimited(TrackerController.this.getContext());

                synchronized (TrackerController.this) {
                    TrackerController.this.propertyStore.setFlag("_dlat", value);
                }
            }
        })).start(0L);
    }

    /**
     * Persists the app limit-ad-tracking value of {@link #dataStore} to {@link #propertyStore} as the "_alat" flag.
     */
    public final void persistAlat()
    {
        // Reads the profile store's current value; unlike updateAdTracking, this runs on the
        // caller's thread.
        this.propertyStore.setFlag("_alat", this.dataStore.getProfileStore().isAppLimitAdTracking());
    }

    /**
     * Updates {@link #preferences} with changes to the data store that are tracked by the controller.
     */
    @WorkerThread
    public final void updateSessionData()
    {
        // The init response read here supplies the identifier, data lists and networking settings
        // used below.
        final InitResponse info = this.dataStore.getInitStore().getResponse();

        // Combines the install store's stored app key with the config's effective key, which is
        // the override key only in debug mode when one is set.
        final String appKey = JsonValues.combine(this.dataStore.getInstallStore().getStoredAppKey(), this.config.getEffectiveKey());
        final DeviceInfoImpl appKeyInfo = this.preferences.getDeviceInfo();
        synchronized (appKeyInfo) {
            appKeyInfo.appKey = appKey;
        }

        final DeviceInfoImpl deviceIdInfo = this.preferences.getDeviceInfo();
        final String deviceId;
        synchronized (this) {
            // The custom and stored device ids are read under the controller lock, and the result
            // is then written under the device-info lock.
            deviceId = JsonValues.combine(this.dataStore.getInstallStore().getCustomDeviceId(), this.dataStore.getInstallStore().getDeviceId());
        }
        synchronized (deviceIdInfo) {
            deviceIdInfo.deviceId = deviceId;
        }

        final DeviceInfoImpl identifierInfo = this.preferences.getDeviceInfo();
        final String identifier = info.getIdentifierConfig().getIdentifier();
        synchronized (identifierInfo) {
            // A blank identifier is stored as null: "  " trims to empty and becomes null, while
            // "abc" is kept.
            identifierInfo.identifier = identifier == null || identifier.trim().isEmpty() ? null : identifier;
        }

        this.preferences.getDeviceInfo().setAttribution(this.dataStore.getProfileStore().getAttribution());
        this.preferences.setDenyList(info.getDataConfig().getDenyDatapoints());
        this.preferences.setAllowList(info.getDataConfig().getAllowCustomIds());

        this.preferences.getDeviceInfo().setInstallTime(this.dataStore.getInstallStore().getInstallTime());
        this.preferences.getDeviceInfo().setPushInfo(this.dataStore.getProfileStore().getPushInfo());
        this.preferences.getDeviceInfo().setSessionInfo(this.dataStore.getProfileStore().getSessionInfo());
        this.preferences.getDeviceInfo().setMetadataValue(this.dataStore.getMetadataStore().getValue());
        this.preferences.getDeviceInfo().setCustomValues(this.dataStore.getProfileStore().getCustomValues());
        this.preferences.getDeviceInfo().setAppLimitAdTracking(this.dataStore.getProfileStore().isAppLimitAdTracking());
        this.preferences.getDeviceInfo().setIdentityLinks(this.dataStore.getProfileStore().getIdentityLinks());
        this.preferences.getDeviceInfo().setSourceInfo(this.dataStore.getProfileStore().sourceInfo);

        // The rate gate interval follows the init response each time session data is updated.
        this.rateGate.setIntervalMs(info.getNetworking().getMillisPerRequest());

        // This is a static call on TypeResolver, so the URLs are set on the type rather than on
        // this controller.
        TypeResolver.setUrls(this.dataStore.getInitStore().getResponse().getNetworking().getUrls());

        // Disabled payload types
        final InitResponse response = this.dataStore.getInitStore().getResponse();

        // Built fresh on each call: if sessions and attribution are disabled the list is
        // SessionBegin, SessionEnd and GetAttribution, and with all five configs enabled it is
        // empty.
        final ArrayList<TypeResolver> disabledPayloadTypes = new ArrayList<>();
        if (!response.getSessions().isEnabled()) {
            disabledPayloadTypes.add(TypeResolver.SessionBegin);
            disabledPayloadTypes.add(TypeResolver.SessionEnd);
        }
        if (!response.getPushTokensConfig().isEnabled()) {
            disabledPayloadTypes.add(TypeResolver.PushTokenAdd);
            disabledPayloadTypes.add(TypeResolver.PushTokenRemove);
        }
        if (!response.getUpdateConfig().isEnabled()) {
            disabledPayloadTypes.add(TypeResolver.Update);
        }
        if (!response.getInternalLoggingConfig().isEnabled()) {
            disabledPayloadTypes.add(TypeResolver.InternalLogging);
        }
        if (!response.getAttributionConfig().isEnabled()) {
            disabledPayloadTypes.add(TypeResolver.GetAttribution);
        }
        this.preferences.setDisabledPayloadTypes(disabledPayloadTypes);

        // Restricted list
        this.preferences.setRestrictedList(info.getDataConfig().getDenyEventNames());

        // Property rules
        this.propertyStore.setRules(this.dataStore.getInitStore().getResponse().getDataConfig().getProfiles());

        // Allowed keys and payload types
        this.preferences.setAllowedKeys(this.propertyStore.getAllowedKeys());
        // The allowed keys and types are read after setRules, so they come from the property
        // store's state after the new rules are set.
        this.preferences.setAllowedPayloadTypes(this.propertyStore.getAllowedPayloadTypes());

        // Copies the init store's readiness flag into preferences.
        this.preferences.setInitReady(this.dataStore.getInitStore().isReady());

        // Payloads read the rules, app key and device id from the data store.
        ((DataStoreImpl) this.dataStore).setRules((PreferencesImpl) this.preferences);
    }

    /**
     * Merges the tracker settings into the data store and registers the controller for settings changes.
     */
    @WorkerThread
    public final void syncState()
    {
        // The whole merge runs under the settings object's lock, so the settings values do not
        // change part way through.
        final TrackerSettings settings = this.config.settings;
        synchronized (settings) {
            // region Custom Values

            final ProfileStore profileStore = this.dataStore.getProfileStore();
            final Store storedCustomValues;
            synchronized (profileStore) {
                storedCustomValues = profileStore.customValues;
            }
            // The merge is built on a copy of the stored custom values, taken outside the
            // profile-store lock.
            final Store contextCustomValues = storedCustomValues.copy();

            final TrackerSettingsImpl settingsImpl = (TrackerSettingsImpl) settings;
            // When settings hold custom values, they are put over the stored copy and the result
            // is saved to the profile store.
            if (settingsImpl.customValues().isSet()) {
                final ObservableValue settingsCustomValues = settingsImpl.customValues();
                final Store settingsValues;
                synchronized (settingsCustomValues) {
                    settingsValues = settingsCustomValues.value.copy();
                }
                contextCustomValues.putAll(settingsValues);
                this.dataStore.getProfileStore().setCustomValues(contextCustomValues);
            }

            // The settings' value is then replaced by the merged set, so settings and the profile
            // store agree; unset settings simply receive the stored values.
            final ObservableValue customValues = settingsImpl.customValues();
            synchronized (customValues) {
                customValues.value.clear();
                customValues.value.putAll(contextCustomValues);
            }

            final ObservableValue customValuesListeners = ((TrackerSettingsImpl) this.config.settings).customValues();
            // Remove then add keeps a single registration when syncState runs more than once.
            customValuesListeners.listeners.remove(this);
            customValuesListeners.listeners.add(this);

            // endregion

            // region App Limit Ad Tracking

            final boolean storedAppLimitAdTracking = this.dataStore.getProfileStore().isAppLimitAdTracking();
            // A settings value that is set and differs from the stored one queues an install task
            // carrying it. For example, stored false and settings true queues a task with true.
            // Otherwise settings take the stored value, so unset settings read back false when
            // false is stored.
            if (settingsImpl.isAppLimitAdTrackingSet() && settingsImpl.getAppLimitAdTracking() != storedAppLimitAdTracking) {
                this.retryQueue.offer(InstallTask.create(this, this.dataStore, this.config, this.preferences, this.stateStore, settingsImpl.getAppLimitAdTracking()));
            } else {
                settingsImpl.setAppLimitAdTracking(storedAppLimitAdTracking);
            }

            final TrackerSettingsImpl alatSettings = (TrackerSettingsImpl) this.config.settings;
            alatSettings.appLimitAdTrackingListeners.remove(this);
            alatSettings.appLimitAdTrackingListeners.add(this);

            // endregion

            // region Identity Links

            final Store identityLinks = this.dataStore.getProfileStore().getIdentityLinks().copy();

            // Queue a task for each link that differs from the settings
            if (settingsImpl.identityLinks().isSet()) {
                final Store settingsIdentityLinks = settingsImpl.identityLinks().getValue();
                // Only links that differ from settings get a task, and the merged links become the
                // settings value below.
                final Store changedLinks = identityLinks.difference(settingsIdentityLinks);
                identityLinks.putAll(settingsIdentityLinks);
                for (final String key : changedLinks.keys()) {
                    final String value = changedLinks.getString(key, null);
                    // A changed key whose value is null gets no identity-link task.
                    if (value == null) {
                        continue;
                    }
                    this.deferredQueue.offer(new IdentityLinkTask(this, this.dataStore, this.config, this.preferences, this.stateStore, key, value));
                }
            }

            // Runs even when settings had no identity links, so settings then receive the stored
            // links.
            settingsImpl.identityLinks().setValue(identityLinks);

            final ObservableValue identityLinksListeners = ((TrackerSettingsImpl) this.config.settings).identityLinks();
            identityLinksListeners.listeners.remove(this);
            identityLinksListeners.listeners.add(this);

            // endregion

            // region Property Rules

            for (final Profile value : settingsImpl.getPropertyRules()) {
                // Rules and flags from settings are added to the property store, which has its own
                // listeners; the controller registers for later property changes below.
                this.propertyStore.addRule(value);
            }

            final HashMap<String, Boolean> flags = settingsImpl.getFlags();
            for (final Map.Entry<String, Boolean> entry : flags.entrySet()) {
                this.propertyStore.setFlag(entry.getKey(), entry.getValue());
            }

            final TrackerSettingsImpl propertySettings = (TrackerSettingsImpl) this.config.settings;
            propertySettings.propertyListeners.remove(this);
            propertySettings.propertyListeners.add(this);

            // endregion

            // region Override Mode

            final boolean wasOverrideActive = this.dataStore.getInstallStore().isOverrideActive();
            // Override mode is active only when the config has an override key and debug mode is
            // on; the previous value is kept to detect switching it off.
            this.dataStore.getInstallStore().setOverrideActive(this.config.hasOverride() && this.config.debugMode);

            // Reset the event sequence when the override was switched off
            if (wasOverrideActive && !(this.config.hasOverride() && this.config.debugMode)) {
                // For example, a store that was in override mode, restarted without debug mode,
                // gets sequence time 0 and an empty event sequence.
                this.dataStore.getProfileStore().setSequenceTime(0L);
                this.dataStore.getProfileStore().setEventSequence(new EventSequence());
            }

            final TrackerSettingsImpl modeSettings = (TrackerSettingsImpl) this.config.settings;
            modeSettings.modeListeners.remove(this);
            modeSettings.modeListeners.add(this);

            // endregion
        }
    }

    /**
     * Refreshes the rotation state of {@link TypeResolver#Init} when the init task is not running, then starts the init task.
     */
    @WorkerThread
    public final void startInit()
    {
        // The rotation refresh is skipped while init is running, but start is still called
        // afterwards in either case.
        if (!this.startupTask.isRunning()) {
            final TypeResolver init = TypeResolver.Init;

            final InitStore rotationIdStore = this.dataStore.getInitStore();
            final int storedRotationId;
            synchronized (rotationIdStore) {
                // Each stored rotation value is read under the init store's lock before being
                // copied onto TypeResolver.Init.
                storedRotationId = rotationIdStore.rotationId;
            }
            final InitStore rotationIndexStore = this.dataStore.getInitStore();
            final int storedRotationIndex;
            synchronized (rotationIndexStore) {
                storedRotationIndex = rotationIndexStore.rotationIndex;
            }
            final InitStore rotationFlagStore = this.dataStore.getInitStore();
            final boolean storedRotationFlag;
            synchronized (rotationFlagStore) {
                storedRotationFlag = rotationFlagStore.rotationFlag;
            }

            synchronized (init) {
                init.rotationId = storedRotationId;
                init.rotationIndex = storedRotationIndex;
                init.rotationFlag = storedRotationFlag;

                final Date utcDate = new Date(System.currentTimeMillis());
                final SimpleDateFormat utcFormatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
                utcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Today's UTC date as a yyyyMMdd string is parsed to an integer, with 0 used if
                // parsing fails, and passed to the schedule to pick a rotation.
                final int dayNow = JsonValues.asInteger(utcFormatter.format(utcDate), 0);
                final RotationSchedule schedule = init.rotationSchedule;
                // TypeResolver.Init without its own schedule uses a DefaultRotationSchedule.
                final Rotation rotation = (schedule != null ? schedule : new DefaultRotationSchedule()).getRotation(dayNow);
                final RotationImpl rotationImpl = rotation != null ? (RotationImpl) rotation : null;
                if (rotationImpl != null) {
                    // A different rotation id resets the index and flag: stored id 3 with a
                    // schedule id of 4 becomes id 4, index 0, flag false.
                    if (init.rotationId != rotationImpl.getId()) {
                        init.rotationId = rotationImpl.getId();
                        init.rotationIndex = 0;
                        init.rotationFlag = false;
                    }
                    // An index past the end of the entries wraps to 0: with 2 entries, a stored
                    // index of 2 becomes 0.
                    if (init.rotationIndex >= rotationImpl.getEntries().length) {
                        init.rotationIndex = 0;
                    }
                } else {
                    // With no rotation for today, all three values reset to their zero state.
                    init.rotationId = 0;
                    init.rotationIndex = 0;
                    init.rotationFlag = false;
                }
            }

            final int rotationId;
            synchronized (init) {
                rotationId = init.rotationId;
            }
            // Writing the adjusted values back to the init store lets the next startInit start
            // from them.
            this.dataStore.getInitStore().setRotationId(rotationId);
            final int rotationIndex;
            synchronized (init) {
                rotationIndex = init.rotationIndex;
            }
            this.dataStore.getInitStore().setRotationIndex(rotationIndex);
            final boolean rotationFlag;
            synchronized (init) {
                rotationFlag = init.rotationFlag;
            }
            this.dataStore.getInitStore().setRotationFlag(rotationFlag);
        }

        this.startupTask.start();
    }

    // endregion

    // region Interfaces

    /**
     * @see PropertyStoreListener#onPropertiesChanged()
     */
    @Override
    public final synchronized void onPropertiesChanged()
    {
        // Allowed keys are assigned directly to the preferences field under its lock, while
        // allowed payload types go through the setter.
        final PropertyStoreImpl keyStore = (PropertyStoreImpl) this.propertyStore;
        final List<String> allowedKeys;
        synchronized (keyStore) {
            allowedKeys = keyStore.allowedKeys;
        }
        final PreferencesImpl preferencesImpl = (PreferencesImpl) this.preferences;
        synchronized (preferencesImpl) {
            preferencesImpl.allowedKeys = allowedKeys;
        }

        final PropertyStoreImpl typeStore = (PropertyStoreImpl) this.propertyStore;
        final List<TypeResolver> allowedPayloadTypes;
        synchronized (typeStore) {
            allowedPayloadTypes = typeStore.allowedPayloadTypes;
        }
        this.preferences.setAllowedPayloadTypes(allowedPayloadTypes);
    }

    /**
     * @see UncaughtExceptionListener#onUncaughtException(Thread, Throwable)
     */
    @Override
    public final void onUncaughtException(@NonNull final Thread thread, @NonNull final Throwable ex)
    {
        // region Logging

        final TaggedLogger logger = (TaggedLogger) TrackerController.LOGGER;
        // The thread name and throwable are logged before any check, so logging happens even when
        // no crash report is written.
        logger.error(new StringBuilder("UncaughtException, ")
            .append(thread.getName())
            .toString());
        logger.sink.log(Log.ERROR, logger.sdkName, logger.className, ex);

        // endregion

        // region Validation

        if (!this.dataStore.isActive()) {
            return;
        }
        final TypeResolver internalLogging = TypeResolver.InternalLogging;
        if (!this.preferences.isPayloadTypeEnabled(internalLogging)) {
            return;
        }
        final String key = JsonValues.combine(this.dataStore.getInstallStore().getStoredAppKey(), this.config.getEffectiveKey());
        if (key == null) {
            return;
        }

        // endregion

        // region Write Crash

        final CrashReport report = new CrashReport(this.getContext(), internalLogging.getUrl(), key, thread, ex);
        final String writeKey = this.config.writeKey;
        synchronized (report) {
            report.writeKey = writeKey;
        }

        final SyncBuffer<LogEntry> logBuffer = LogFactory.getSink().buffer;
        final ArrayList logs;
        synchronized (logBuffer) {
            // Takes a snapshot of the buffered log entries under the buffer's lock, so later log
            // writes do not change the report.
            logs = new ArrayList<>(Arrays.asList(logBuffer.items.toArray()));
        }
        synchronized (report) {
            report.logs = logs;
        }

        final TaskManager taskManager = this.config.taskManager;
        // Runs on the task manager's executor rather than its handler.
        taskManager.threads.getExecutor().execute(new TaskRunnable(taskManager, report));

        // endregion
    }

    /**
     * @see QueueListener#onQueueChanged(PayloadQueue, QueueChange)
     */
    @Override
    @WorkerThread
    public final synchronized void onQueueChanged(@NonNull final PayloadQueue queue, @NonNull final QueueChange event)
    {
        // Only an added payload triggers a start attempt, without cancelling a running payload
        // task; other queue changes are ignored.
        switch (event) {
            case Add:
                this.tryStartTask(false);
                break;
        }
    }

    /**
     * @see NetworkListener#onNetworkChanged(boolean)
     */
    @Override
    @WorkerThread
    public final synchronized void onNetworkChanged(final boolean connected)
    {
        // On connect, the ad-tracking flag is refreshed and a pending init is started. On
        // disconnect, tryStartTask(true) cancels a running payload task and restarts it if it
        // becomes pending.
        if (connected) {
            this.updateAdTracking();
            if (this.startupTask.isPending()) {
                this.startInit();
            }
        } else {
            this.tryStartTask(true);
        }
    }

    /**
     * @see ActivityMonitorListener#onActivityResumed(Activity)
     */
    @Override
    @WorkerThread
    public final synchronized void onActivityResumed(@NonNull final Activity activity)
    {

    }

    /**
     * @see FlushCallback#flush(boolean)
     */
    @Override
    @WorkerThread
    public final void flush(final boolean force)
    {
        synchronized (this) {
            // Offered under the lock and then run through runNext, so a busy retry-queue head
            // makes the new task wait its turn.
            this.retryQueue.offer(InstallTask.create(this, this.dataStore, this.config, this.preferences, this.stateStore, force));
        }
        this.runNext(this.retryQueue);
    }

    // endregion

    // region TrackerListener

    /**
     * Queues a task for the given event and schedules the event queue.
     *
     * @param event The event to track.
     */
    public final void track(@NonNull final Event event)
    {
        synchronized (this) {
            // Offered under the lock; runNext is posted to the handler instead of called inline,
            // so the calling thread never starts the event task.
            this.eventQueue.offer(new TrackEventTask(this, this.dataStore, this.config, this.preferences, this.stateStore, event));
        }
        this.postRunNext(this.eventQueue);
    }

    /**
     * Requests install attribution for a deeplink task: once the attribution task has it, the
     * task's install source keeps it and the task is woken.
     *
     * @param task The waiting task.
     */
    @Override
    public final void track(@NonNull final ProcessDeeplinkTask task)
    {
        final AttributionTask attribution = (AttributionTask) this.attributionTask;
        // The listener first copies the attribution onto the task's install source and then wakes
        // the task with the result.
        final InstallAttributionListener listener = result -> {
            task.profile.getInstallSource().setInstallAttribution(attribution.attribution);
            task.onInstallAttribution(result);
        };
        // The completed check and the listener registration happen under the attribution task's
        // lock, so a listener is either registered before completion or the stored result is used
        // directly.
        synchronized (attribution) {
            if (!attribution.isCompleted()) {
                attribution.listeners.add(listener);
                attribution.start();
                return;
            }
        }
        // With attribution already completed, the listener runs at once on the caller's thread
        // with the stored result.
        listener.onInstallAttribution(attribution.attribution.getResult());
    }

    /**
     * Drops a completed task from the head of its queue and runs that queue's next task.
     *
     * @param task The completed task.
     */
    @Override
    public final synchronized void onTaskCompleted(@NonNull final Task task)
    {
        // Checks all six deques and compares only each head by identity; a task that is not at a
        // head is not removed.
        for (final ArrayDeque<Task> queue : Arrays.asList(this.eventQueue, this.pendingQueue, this.sendQueue, this.sessionQueue, this.retryQueue, this.deferredQueue)) {
            if (queue.peek() == task) {
                queue.poll();
                this.runNext(queue);
            }
        }
    }

    /**
     * Removes this controller as activity listener from {@link #dataStore}.
     */
    public final synchronized void unregister()
    {
        // Removes the controller from the data store's activity listeners; the task-manager and
        // settings registrations are not touched here.
        this.dataStore.removeActivityListener(this);
    }

    /**
     * Posts {@link #runNext(ArrayDeque)} for the given queue to the task manager's handler.
     *
     * @param queue The given queue.
     */
    public final void postRunNext(@NonNull final ArrayDeque<Task> queue)
    {
        final TaskManager taskManager = this.config.taskManager;
        // Wrapping in a TaskRunnable runs runNext on the handler's thread, where it takes the
        // controller lock.
        taskManager.threads.handler.post(new TaskRunnable(taskManager, new Runnable() {
            @Override
            @WorkerThread
            public final void run()
            {
                TrackerController.this.runNext(queue);
            }
        }));
    }

    // endregion

    @NonNull
    public static final LogMessage LOGGER = new TaggedLogger(LogFactory.getSink(), "Tracker", "Controller");
}
