// Stand-in for Play services' MarkerOptions (play-services-maps is kept off the class path).
package i1;

import bitmap.BitmapDescriptor;

import com.google.android.gms.maps.model.LatLng;

/** What a new marker shows: its position, title and icon. */
public final class c_2 {
    public LatLng a;
    public String d;
    public BitmapDescriptor f;

    public c_2 b(LatLng position) {
        this.a = position;
        return this;
    }
}
