// Stand-in for Play services' MarkerOptions (play-services-maps is kept off the class path).
package com.google.android.gms.maps.model;

import bitmap.BitmapDescriptor;

/** What a new marker shows: its position, title and icon. */
public final class MarkerOptions {
    public LatLng position;
    public String title;
    public BitmapDescriptor icon;

    /**
     * This is the only builder here; Play services also has title and icon builders.
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
