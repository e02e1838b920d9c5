package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.module.ModuleException;
import app.payload.PayloadQueue;

/**
 * The tracker's profile module as callers reach it; {@link ProfileTracker} is the implementation.
 * Each getter waits until the module is ready.
 */
@AnyThread
public interface TrackerModule {

    @NonNull
    AttributionSource getAttributionSource() throws ModuleException;

    @NonNull
    SessionComponent getSessionSource() throws ModuleException;

    @NonNull
    InstallSource getInstallSource() throws ModuleException;

    @NonNull
    PayloadQueue getClicksQueue() throws ModuleException;
}
