// Stand-in for Play services' GoogleApiClient (play-services-base is kept off the class path): it
// connects at once, on the main thread, telling its callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/** A client of Play services APIs. */
public class GoogleApiClient {
    public final Context context;
    public final List<Api> apis;
    public final List<ConnectionCallbacks> callbacks;
    public boolean connected;

    GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.apis = builder.apis;
        this.callbacks = builder.callbacks;
    }

    /** Connects; the callbacks hear of it on the main thread. */
    public void connect() {
        // Each call posts a new pass that always succeeds, so callbacks hear onConnected once per
        // connect, even when already connected; the real client can fail and skips a connect while
        // it is already connected or connecting.
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        });
    }

    /** Told when the client connects or is suspended. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when the client could not connect. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Builds a client. */
    public static final class Builder {
        final Context context;
        final List<Api> apis = new ArrayList<>();
        final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** Adds an API. */
        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        /** Adds connection callbacks. */
        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        /** Adds a connection failure listener; the stand-in always connects, so it is never told. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
