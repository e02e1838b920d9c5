// Stand-in for Play services' BitmapDescriptorFactory (play-services-maps is kept off the class
// path): icons come from the map renderer's icon factory through the project's binder proxy.
package a1;

import android.os.RemoteException;

import bitmap.BitmapDescriptor;

import com.google.android.gms.maps.internal.MapRenderer;

import i1.d_2;

import maps.delegate.BitmapDescriptorFactoryProxy;

/** Makes marker icons. */
public final class v_2 {
    private v_2() {}

    /** The default marker in the given hue (0 to 360). */
    public static BitmapDescriptor b(float hue) {
        try {
            return new BitmapDescriptorFactoryProxy(MapRenderer.ICONS).hueMarker(hue);
        } catch (RemoteException e) {
            throw new d_2(e);
        }
    }
}
