// Stand-in for Play services' GoogleMap (play-services-maps is kept off the class path): each call
// goes to the map's remote delegate, except the UI settings, which it keeps itself.
package g1;

import android.os.RemoteException;

import i1.b_2;
import i1.c_2;
import i1.d_2;

import mapinternal.MapDelegate;

import maps.delegate.MarkerDelegate;

/** The map a map-ready callback gets. */
public class a_2 {
    public final MapDelegate a;
    private final UiSettings uiSettings = new UiSettings();

    public a_2(MapDelegate delegate) {
        this.a = delegate;
    }

    /** Adds a marker. */
    public final b_2 a(c_2 options) {
        try {
            MarkerDelegate marker = a.addMarker(options);
            return marker == null ? null : new b_2(marker);
        } catch (RemoteException e) {
            throw new d_2(e);
        }
    }

    /** Animates the camera. */
    public final void b(s0.b_2 cameraUpdate) {
        try {
            a.animateCamera(cameraUpdate);
        } catch (RemoteException e) {
            throw new d_2(e);
        }
    }

    public final UiSettings c() {
        return uiSettings;
    }

    /** Moves the camera. */
    public final void d(s0.b_2 cameraUpdate) {
        try {
            a.w0(cameraUpdate);
        } catch (RemoteException e) {
            throw new d_2(e);
        }
    }

    /** Sets the map type. */
    public final void e(int type) {
        try {
            a.setMapType(type);
        } catch (RemoteException e) {
            throw new d_2(e);
        }
    }

    /** Turns the my-location layer on or off. */
    public final void f(boolean enabled) {
        try {
            a.setMyLocationEnabled(enabled);
        } catch (RemoteException e) {
            throw new d_2(e);
        }
    }

    /** The map's UI switches, kept as set. */
    public static final class UiSettings {
        public boolean a;
        public boolean b;
        public boolean c;

        public void a(boolean enabled) {
            a = enabled;
        }

        public void b(boolean enabled) {
            b = enabled;
        }

        public void c(boolean enabled) {
            c = enabled;
        }
    }
}
