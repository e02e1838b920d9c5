/*
 * Shows a map with map type 4 and zoom and compass controls, and asks for fine location permission
 * with request code 99. Once the map is ready and permission is held, it builds a Google API
 * client for fused location and turns on the my-location layer. When the client connects, updates
 * are requested every 1000 ms at balanced accuracy. Each fix handled replaces the position marker
 * with one that uses hue 240 and is titled with a reverse-geocoded address, moves the camera to
 * zoom 10, and appends an address line to the text view. It then removes updates, so updates stop
 * after the first fix it handles. A search box hands the typed place to the Maps app as a
 * destination. A loading dialog the user cannot cancel stays up for 4000 ms, and onDestroy also
 * removes updates.
 */
package com.calrevex.maplocation;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mobile.numberlocation.gps.callerid.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * One instance serves as map, connection and location listener. The same object is registered with
 * the map fragment, the API client and the fused provider, and is the one removed from updates.
 */
public class twodmap_Activity_sub extends FragmentActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener{

    // LocationRequest contains request parameters for fused location updates.
    public LocationRequest locationRequest;
    // Stores the current instantiation of the location client in this object
    public GoogleApiClient googleApiClient;
    /**
     * Holds the single position marker. Each new fix removes the old one before adding its
     * replacement.
     */
    public Marker currentMarker;
    /**
     * Null until onMapReady() runs. The permission result checks it before use.
     */
    public GoogleMap googleMap;
    public TextView locationText;
    public EditText locationInput;
    public Button searchButton;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twodmap__sub);

        // This dialog cannot be cancelled by the user and stays up for a fixed 4000 ms, unless the
        // screen is left first. It does not wait for the map or for location.
        progressDialog = new ProgressDialog(twodmap_Activity_sub.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt is only logged, so the dismiss below then happens sooner than
                    // 4000 ms.
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This handler is created inside runOnUiThread, so it is bound to the main
                        // looper and the dismiss runs on a later turn of the UI loop.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                    }
                });
            }
        }).start();

        // Starts with whatever text the layout gives it; onLocationChanged() appends address lines
        // after it.
        locationText = (TextView) findViewById(R.id.locationtext);
        locationInput = (EditText) findViewById(R.id.enterlocation);
        searchButton = (Button) findViewById(R.id.imgsearchme);

        // Runtime permission checks exist only from API 23. Below that, the permission is granted
        // at install and no request is made.
        if (Build.VERSION.SDK_INT >= 23) {
            // Marshmallow+
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {

                // Its result is not used, so the request below is made either way.
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

                // The code 99 is what onRequestPermissionsResult() matches to recognise this
                // request.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
        }

        ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(this);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String location = locationInput.getText().toString().trim();

                // Input that is empty or only spaces gives a toast, and no intent is sent.
                if (location.trim().equals("")) {
                    Toast.makeText(getApplicationContext(),
                            "Please enter your search location",
                            Toast.LENGTH_LONG).show();
                } else {

                    // Uri.encode keeps spaces and punctuation inside the query value. For example,
                    // "New Delhi" becomes "New%20Delhi", so daddr sets the whole name as the
                    // destination.
                    Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + Uri.encode(location));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                    // Limits the intent to the Maps app package. If that app is missing,
                    // startActivity throws ActivityNotFoundException.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    twodmap_Activity_sub.this.startActivity(mapIntent);
                    // The field is cleared only after the intent has been started.
                    locationInput.getText().clear();
                }
            }
        });

    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setMapType(4);
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        this.googleMap.getUiSettings().setZoomGesturesEnabled(true);
        this.googleMap.getUiSettings().setCompassEnabled(true);


        // Below API 23 the permission is held from install, so the client is built and the
        // my-location layer enabled without a check.
        if (Build.VERSION.SDK_INT < 23) {
            buildGoogleApiClient();
            this.googleMap.setMyLocationEnabled(true);
        } else {
            // Without the grant nothing starts here. The client is built later in
            // onRequestPermissionsResult() if the user allows it.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                this.googleMap.setMyLocationEnabled(true);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null before the first fix, so the first call just adds a marker.
        if(currentMarker!=null){
            currentMarker.remove();
        }

        //Place current location marker
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);


        // A second source of position. The provider's last known location is used only for the
        // address in the title, separate from the fused fix passed in.
        LocationManager locationManager = (LocationManager) getSystemService
                (Context.LOCATION_SERVICE);

        String provider = locationManager.getBestProvider(new Criteria(), true);

        // Either fine or coarse permission is enough. With neither, the method returns before any
        // marker is drawn or the camera moves.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission( this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED ) {

            return;
        }
        // The marker and the title's leading coordinates come from the fused location, but the
        // address part of the title comes from this last known location.
        Location myLocation = locationManager.getLastKnownLocation(provider);

        List<String> providerList = locationManager.getAllProviders();

        // Without a last known location, the marker is still drawn, only with no title.
        if (null != myLocation && null != providerList && providerList.size() > 0) {
            double longitude = myLocation.getLongitude();
            double latitude = myLocation.getLatitude();
            Geocoder geocoder = new Geocoder(getApplicationContext(),
                    Locale.getDefault());
            // Only one result is asked for. On IOException the title stays unset and the marker is
            // still added.
            try {
                // At most one result is requested. On IOException, the title stays unset and the marker is
                // still added below.
                List<Address> listAddresses = geocoder.getFromLocation(latitude,
                        longitude, 1);
                if (null != listAddresses && listAddresses.size() > 0) {

                    // The names do not match the getters: state holds the first address line and
                    // area holds the admin area.
                    String state = listAddresses.get(0).getAddressLine(0);

                    String city = listAddresses.get(0).getLocality();

                    String area = listAddresses.get(0).getAdminArea();

                    String country = listAddresses.get(0).getCountryName();

                    String subloc = listAddresses.get(0).getSubLocality();

                    // Order is coordinates, address line, sublocality, locality, admin area,
                    // country, and missing fields print as "null". An example is "lat/lng:
                    // (28.6,77.2),Main Rd,null,Delhi,Delhi,India".
                    markerOptions.title = latLng+","+state+","+subloc+","+city+","+area+","+country;

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // marker icon with hue 240
        markerOptions.icon = BitmapDescriptorFactory.defaultMarker(240.0F);

        // Kept so that the next fix can remove this marker.
        currentMarker = googleMap.addMarker(markerOptions);

        //move map camera
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // The camera first jumps to the point and then animates to zoom 10, whatever the zoom was
        // before.
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(10));


        // A second reverse lookup, this time of the fused fix itself. Its first address line feeds
        // the text view.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    1);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        if (addresses != null && !addresses.isEmpty()) {
            // The address is appended to the current text, so each fix handled adds another line
            // of text rather than replacing it.
            locationText.setText(locationText.getText() + addresses.get(0).getAddressLine(0));
        }

        //stop location updates
        if (googleApiClient != null) {
            // Stops updates after this fix has been handled.
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);

        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Both the normal and the fastest interval are 1000 ms. Since updates are removed after
        // the first handled fix, this mainly bounds how soon that fix arrives.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // requestLocationUpdates needs fine permission to be held. Without it the client stays
        // connected but gets no fixes.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }


    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {

    }

    /**
     * Each call replaces googleApiClient with a newly built client and starts connecting it;
     * onConnected() then requests updates. The permission result builds one only when none exists.
     */
    public synchronized void buildGoogleApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        googleApiClient = builder.build();
        googleApiClient.connect();
    }

    /** Closes a loading dialog still up and stops the location updates of this screen. */
    @Override
    public void onDestroy() {
        progressDialog.dismiss();
        // Null when permission was never granted, in which case there are no updates to remove.
        if (googleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 99:
                // The result arrays are empty when the request was interrupted, which this treats
                // like a denial.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // onMapReady() may already have built a client, so another is built only
                        // if none exists.
                        if (googleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        // Before the map arrives, onMapReady() turns my location on once it does.
                        if (googleMap != null) {
                            googleMap.setMyLocationEnabled(true);
                        }
                    }
                } else {
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
        }

    }
}
