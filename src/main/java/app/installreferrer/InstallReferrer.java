package app.installreferrer;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.store.Store;

/** A result of the Install Referrer collection. */
@AnyThread
public interface InstallReferrer {

    /** Creates a JSON tree with the gathered values. */
    @NonNull
    Store toJson();

    /** Returns if the attribution has been gathered. */
    boolean isGathered();
}
