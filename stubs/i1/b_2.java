// Stand-in for Play services' Marker (play-services-maps is kept off the class path).
package i1;

import android.os.RemoteException;

import maps.delegate.MarkerDelegate;

/** A marker on the map, reached through its remote delegate. */
public final class b_2 {
    public final MarkerDelegate delegate;

    public b_2(MarkerDelegate delegate) {
        this.delegate = delegate;
    }

    /** Removes the marker from the map. */
    public void a() {
        try {
            delegate.remove();
        } catch (RemoteException e) {
            throw new d_2(e);
        }
    }
}
