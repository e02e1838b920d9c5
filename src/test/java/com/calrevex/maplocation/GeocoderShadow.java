/*
 * Replaces Geocoder in tests with answers the test sets up. Lookups by name come from a map, and
 * lookups by coordinates return one shared list whatever the coordinates are.
 */
package com.calrevex.maplocation;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A geocoder for tests: a name answers its {@link #places} entry (none if unknown), coordinates {@link #addresses}. */
@Implements(Geocoder.class)
public class GeocoderShadow {
    /**
     * This field is static, so a list set by one test is still returned in later tests of the same
     * run unless it is reset.
     */
    public static List<Address> addresses = new ArrayList<>();
    public static Map<String, List<Address>> places = new HashMap<>();
    /**
     * Set on each name lookup, so a test can check which thread ran it.
     */
    public static Thread nameLookupThread;

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        nameLookupThread = Thread.currentThread();
        return places.getOrDefault(locationName, new ArrayList<>());
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses;
    }
}
