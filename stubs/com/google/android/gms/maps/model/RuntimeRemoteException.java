// Stand-in for Play services' RuntimeRemoteException (play-services-maps is kept off the class path).
package com.google.android.gms.maps.model;

import android.os.RemoteException;

/** A failed map binder call, unchecked. */
public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException cause) {
        super(cause);
    }
}
