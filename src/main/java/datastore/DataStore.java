/*
 * Gives payloads and the controller the activity state, a way to drop activity listeners, and the
 * four sub-stores for profile, init, install and metadata data.
 */
package datastore;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.activity.ActivityMonitorListener;

/**
 * The tracker's data store as payloads and the controller are handed it; {@link DataStoreImpl}
 * is the implementation. It is active while one of the app's activities is resumed.
 */
@AnyThread
public interface DataStore {

    boolean isActive();

    void removeActivityListener(@NonNull ActivityMonitorListener listener);

    @NonNull
    ProfileStore getProfileStore();

    @NonNull
    InitStore getInitStore();

    @NonNull
    InstallStore getInstallStore();

    @NonNull
    MetadataStore getMetadataStore();
}
