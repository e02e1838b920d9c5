// Stand-in for Play services' fused location provider and the location device behind it (neither
// can be had here): it hands on the fixes of Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/** Location updates from the device's GPS (high accuracy) or network provider. */
public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            LocationListener listener) {
        // Only high accuracy picks GPS; every other priority uses the network provider, and the
        // fastest interval is ignored, unlike the fused provider, which honours it.
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        android.location.LocationListener forwarder = listener::onLocationChanged;
        forwarders.put(listener, forwarder);
        manager(client).requestLocationUpdates(provider, request.intervalMillis, 0f, forwarder,
                Looper.getMainLooper());
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            manager(client).removeUpdates(forwarder);
        }
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
    }
}
