package tracker;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.settings.TrackerSettings;
import app.task.TaskManager;
import referrer.ReferrerProvider;

/**
 * Specifies control flags and task providers for the tracker and persists configuration values that need to be accessible for the
 * lifetime of the tracker.
 */
@AnyThread
public final class TrackerConfig
{
    // region Fields

    public final long startTimeMillis;

    /**
     * The app context.
     */
    @NonNull
    public final Context context;

    /**
     * The app key, used when the override key is not in effect.
     */
    @Nullable
    public final String appKey;

    /**
     * The override app key.
     */
    @Nullable
    public final String overrideAppKey;

    /**
     * Copied into the device info by the controller when it is built.
     */
    @Nullable
    public final String extraAppKey;

    /**
     * The task manager.
     */
    @NonNull
    public final TaskManager taskManager;

    /**
     * Copied into the device info and set on every crash report.
     */
    @NonNull
    public final String writeKey;

    @NonNull
    public final String secretKey;

    /**
     * Flag indicating whether this is in debug mode.
     */
    public final boolean debugMode;

    /**
     * Copied into the device info by the controller when it is built.
     */
    @NonNull
    public final String mode;

    /**
     * The settings provider.
     */
    @NonNull
    public final TrackerSettings settings;


    /**
     * The referrer provider.
     */
    @Nullable
    public final ReferrerProvider referrerProvider;

    // endregion

    // region Constructors

    /**
     * Class constructor. {@code timeoutBackground} and {@code unusedKey} are not stored.
     */
    public TrackerConfig(
        final long startTimeMillis,
        final long timeoutBackground,
        @NonNull final Context context,
        @Nullable final String appKey,
        @Nullable final String overrideAppKey,
        @Nullable final String extraAppKey,
        @NonNull final TaskManager taskManager,
        @NonNull final String writeKey,
        @NonNull final String unusedKey,
        @NonNull final String secretKey,
        final boolean debugMode,
        @NonNull final String mode,
        @NonNull final TrackerSettings settings,
        @Nullable final ReferrerProvider referrerProvider)
    {
        // timeoutBackground and unusedKey are accepted but not kept.
        this.startTimeMillis = startTimeMillis;
        this.context = context;
        this.appKey = appKey;
        this.overrideAppKey = overrideAppKey;
        this.extraAppKey = extraAppKey;
        this.taskManager = taskManager;
        this.writeKey = writeKey;
        this.secretKey = secretKey;
        this.debugMode = debugMode;
        this.mode = mode;
        this.settings = settings;
        this.referrerProvider = referrerProvider;
    }

    // endregion

    // region TrackerConfig

    /**
     * Gets whether there is an Override Key.
     *
     * @return True if there is an Override Key, false otherwise.
     */
    public final boolean hasOverride()
    {
        // Only a null override key counts as absent.
        return this.overrideAppKey != null;
    }

    /**
     * Gets the key in effect: the Override Key in debug mode when there is one, the app key otherwise.
     *
     * @return The key in effect.
     */
    public final @Nullable String getEffectiveKey()
    {
        // With an override key set, debug mode selects it. With debug mode off, the app key is
        // returned even though an override exists.
        return this.hasOverride() && this.debugMode ? this.overrideAppKey : this.appKey;
    }

    // endregion
}
