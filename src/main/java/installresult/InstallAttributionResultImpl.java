/*
 * An immutable value holding the outcome of one install attribution request. The constructor fixes
 * the raw JSON and three flags, and each getter returns its field unchanged. Nothing here computes
 * the flags, so they are only as consistent as the caller that built the object.
 */
package installresult;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.store.Store;

/**
 * An immutable install attribution result.
 */
@AnyThread
public final class InstallAttributionResultImpl implements InstallAttributionResult {

    /**
     * Stored as given, with no copy made, so later changes to this Store show through getJson().
     */
    @NonNull
    private final Store json;
    private final boolean retrieved;
    private final boolean hasNetworkId;
    private final boolean firstInstall;

    public InstallAttributionResultImpl(@NonNull Store json, boolean retrieved, boolean hasNetworkId, boolean firstInstall) {
        this.json = json;
        this.retrieved = retrieved;
        this.hasNetworkId = hasNetworkId;
        this.firstInstall = firstInstall;
    }

    @NonNull
    @Override
    public Store getJson() {
        return json;
    }

    @Override
    public boolean isRetrieved() {
        return retrieved;
    }

    @Override
    public boolean hasNetworkId() {
        return hasNetworkId;
    }

    @Override
    public boolean isFirstInstall() {
        return firstInstall;
    }
}
