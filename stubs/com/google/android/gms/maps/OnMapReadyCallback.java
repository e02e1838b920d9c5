// Stand-in for Play services' OnMapReadyCallback (play-services-maps is kept off the class path).
package com.google.android.gms.maps;

/** Told when the map is ready. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
