// Stand-in for Play services' LocationServices (play-services-location is kept off the class path).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/** The location API and its fused location provider. */
public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {}
}
