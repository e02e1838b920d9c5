// Stand-in for Huawei's install referrer client (HMS Ads Kit), which no registry here serves.
package com.huawei.hms.ads.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

import java.util.Map;

/**
 * Huawei's install referrer client. It answers from the referrer records a run binds with
 * {@link #bindService(Map)}, by package name; with none bound there is no service to connect to
 * and {@link #startConnection} throws.
 */
public class InstallReferrerClient {

    /** The answers to a connection. */
    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;

        private InstallReferrerResponse() {
        }
    }

    private static volatile Map<String, ReferrerDetails> service;

    private final Context context;
    private Map<String, ReferrerDetails> connection;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    /** Binds the referrer service: its records by package name, or null for none. */
    public static void bindService(Map<String, ReferrerDetails> records) {
        service = records;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Builds a client. */
    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    /** Connects and answers OK when the service holds a record for this app, FEATURE_NOT_SUPPORTED otherwise. */
    public void startConnection(InstallReferrerStateListener listener) {
        final Map<String, ReferrerDetails> bound = service;
        if (bound == null) {
            throw new IllegalStateException("No install referrer service on this device");
        }
        connection = bound;
        listener.onInstallReferrerSetupFinished(bound.containsKey(context.getPackageName())
            ? InstallReferrerResponse.OK : InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (connection == null) {
            throw new RemoteException("Not connected");
        }
        return connection.get(context.getPackageName());
    }

    public void endConnection() {
        connection = null;
    }
}
