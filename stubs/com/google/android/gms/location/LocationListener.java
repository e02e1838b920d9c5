// Stand-in for Play services' location LocationListener (play-services-location is kept off the
// class path).
package com.google.android.gms.location;

import android.location.Location;

/** Receives location fixes. */
public interface LocationListener {
    void onLocationChanged(Location location);
}
