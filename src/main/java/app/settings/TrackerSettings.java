package app.settings;

import androidx.annotation.AnyThread;

import datasource.DataSource;

/**
 * What the tracker's parts are handed as their settings: the task manager for modules, prefs,
 * queues and helpers, the settings loader for the tracker's config.
 */
@AnyThread
public interface TrackerSettings extends DataSource {
}
