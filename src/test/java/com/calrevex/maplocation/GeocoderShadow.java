package com.calrevex.maplocation;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A geocoder for tests: every lookup answers with {@link #addresses}. */
@Implements(Geocoder.class)
public class GeocoderShadow {
    public static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return addresses;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses;
    }
}
