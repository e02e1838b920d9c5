// Stand-in for Play services' CameraUpdateFactory (play-services-maps is kept off the class path).
package c1;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import s0.b_2;

/** Makes camera updates, each a wrapped {@link Update}. */
public final class c5_2 {
    private static final c5_2 FACTORY = new c5_2();

    /** The factory delegate. */
    public static c5_2 e() {
        return FACTORY;
    }

    /** Moves the camera to a place, keeping the zoom. */
    public static b_2 b(LatLng target) {
        return new b_2(new Update(target, null));
    }

    /** Sets the zoom, keeping the place. */
    public static b_2 c(float zoom) {
        return new b_2(new Update(null, zoom));
    }

    /** Moves the camera to a place at a zoom. */
    public b_2 G2(LatLng target, float zoom) throws RemoteException {
        return new b_2(new Update(target, zoom));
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
