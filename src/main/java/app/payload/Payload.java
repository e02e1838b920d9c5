/*
 * Contract for a queued network payload: send performs one attempt on a worker thread and returns
 * the response, persist and canSend consult a DataStore, and toJson gives the form that
 * PayloadQueue stores.
 */
package app.payload;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import datastore.DataStore;
import network.NetworkResponse;
import app.store.Store;

@AnyThread
public interface Payload {
    @NonNull
    @WorkerThread
    NetworkResponse send(@NonNull Context context, int attempt, @Nullable long[] delays);

    @WorkerThread
    void persist(@NonNull Context context, @NonNull DataStore dataStore);

    boolean canSend(@NonNull Context context, @NonNull DataStore dataStore);

    @NonNull
    Store getEnvelopeCopy();

    @NonNull
    Store getData();

    @NonNull
    Store toJson();
}
