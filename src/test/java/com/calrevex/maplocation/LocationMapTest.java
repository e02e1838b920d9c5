/*
 * Drives the map activity through its location permission flow, its location fixes and its search
 * button. Robolectric shadows stand in for permissions, the location manager, toasts and started
 * activities, and GeocoderShadow answers address lookups. The map fragment's renderer records what
 * the activity asked of the map, and the tests read it back. After each lifecycle step or
 * delivered result, the main looper is idled so that posted callbacks run before the assertions.
 */
package com.calrevex.maplocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.MapRenderer;
import com.mobile.numberlocation.gps.callerid.R;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class LocationMapTest {

    @Test
    public void grantedLocationMarksTheFixWithItsAddressAndStopsUpdates() {
        twodmap_Activity_sub activity = Robolectric.buildActivity(twodmap_Activity_sub.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // setup() ends with the activity asking for fine location under request code 99, before
        // any grant.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(99, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        MapRenderer map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).renderer;
        assertEquals(4, map.mapType);
        // No API client exists until permission is granted.
        assertNull(activity.googleApiClient);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted in the shadow first, so a check made inside the result handler
        // sees it as held.
        activity.onRequestPermissionsResult(99, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.myLocationEnabled);
        assertTrue(activity.googleApiClient.connected);
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // After the grant, the activity registers exactly one listener on the network provider.
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Main St");
        // The next coordinate lookup answers with this address, and the activity shows its first
        // line.
        GeocoderShadow.addresses = Collections.singletonList(address);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        locations.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, map.markers.size());
        assertEquals(240f, map.markers.get(0).hue, 0f);
        assertEquals(48.85, map.target.latitude, 1e-9);
        assertEquals(10f, map.zoom, 0f);
        assertEquals("1 Main St", activity.locationText.getText().toString());
        // After the first fix the activity removes its update listeners, so it takes a single fix.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());

        // A later fix replaces the marker.
        activity.onLocationChanged(fix);
        assertEquals(1, map.markers.size());
    }

    @Test
    public void aGrantBeforeTheMapArrivesShowsMyLocationOnceItDoes() {
        // Only create() runs, so the permission result arrives before the map is known to be
        // ready. Idling lets the map callback run, and it then turns on my-location.
        twodmap_Activity_sub activity = Robolectric.buildActivity(twodmap_Activity_sub.class).create().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(99, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).renderer.myLocationEnabled);
    }

    @Test
    public void deniedLocationSaysSo() {
        twodmap_Activity_sub activity = Robolectric.buildActivity(twodmap_Activity_sub.class).setup().get();
        activity.onRequestPermissionsResult(99, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals("permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(activity.googleApiClient);
    }

    @Test
    public void searchNeedsTextThenOpensMapsNavigationAndClearsTheField() {
        twodmap_Activity_sub activity = Robolectric.buildActivity(twodmap_Activity_sub.class).setup().get();
        shadowOf(activity).clearNextStartedActivities(); // the permission request

        // Text made only of spaces counts as empty: a toast appears and no activity is started.
        activity.locationInput.setText("  ");
        activity.searchButton.performClick();
        assertEquals("Please enter your search location", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.locationInput.setText("Eiffel Tower");
        activity.searchButton.performClick();
        Intent maps = shadowOf(activity).getNextStartedActivity();
        // The place goes into a daddr query with its space encoded as %20, and the intent is aimed
        // at the maps app package.
        assertEquals("http://maps.google.com/maps?daddr=Eiffel%20Tower", maps.getData().toString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // The field is emptied once the search is sent.
        assertFalse(activity.locationInput.getText().length() > 0);
    }
}
