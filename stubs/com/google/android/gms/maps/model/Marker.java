// Stand-in for Play services' Marker (play-services-maps is kept off the class path).
package com.google.android.gms.maps.model;

import android.os.RemoteException;

import maps.delegate.MarkerDelegate;

/** A marker on the map, reached through its remote delegate. */
public final class Marker {
    public final MarkerDelegate delegate;

    public Marker(MarkerDelegate delegate) {
        this.delegate = delegate;
    }

    /** Removes the marker from the map. */
    public void remove() {
        try {
            delegate.remove();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
