// Stand-in for Play services' CameraUpdateFactory (play-services-maps is kept off the class path).
package com.google.android.gms.maps;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.LatLng;

/** Makes camera updates, each a wrapped {@link Update}. */
public final class CameraUpdateFactory {
    private static final CameraUpdateFactory FACTORY = new CameraUpdateFactory();

    /** The factory delegate. */
    public static CameraUpdateFactory getDelegate() {
        return FACTORY;
    }

    /** Moves the camera to a place, keeping the zoom. */
    public static IObjectWrapper newLatLng(LatLng target) {
        return ObjectWrapper.wrap(new Update(target, null));
    }

    /** Sets the zoom, keeping the place. */
    public static IObjectWrapper zoomTo(float zoom) {
        return ObjectWrapper.wrap(new Update(null, zoom));
    }

    /** Moves the camera to a place at a zoom. */
    public IObjectWrapper newLatLngZoom(LatLng target, float zoom) throws RemoteException {
        return ObjectWrapper.wrap(new Update(target, zoom));
    }

    /** A camera change: a new place, a new zoom or both (null keeps the current one). */
    public static final class Update {
        public final LatLng target;
        public final Float zoom;

        Update(LatLng target, Float zoom) {
            this.target = target;
            this.zoom = zoom;
        }
    }
}
