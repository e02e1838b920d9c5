// Stand-in for Play services' BitmapDescriptorFactory (play-services-maps is kept off the class
// path): icons come from the map renderer's icon factory through the project's binder proxy.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

import bitmap.BitmapDescriptor;

import com.google.android.gms.maps.internal.MapRenderer;

import maps.delegate.BitmapDescriptorFactoryProxy;

/** Makes marker icons. */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {}

    /** The default marker in the given hue (0 to 360). */
    public static BitmapDescriptor defaultMarker(float hue) {
        try {
            // Needs no maps initialization here, unlike Play services, which throws when this is
            // called before the maps are initialized.
            return new BitmapDescriptorFactoryProxy(MapRenderer.ICONS).hueMarker(hue);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
