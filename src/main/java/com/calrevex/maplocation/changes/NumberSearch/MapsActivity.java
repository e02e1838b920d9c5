package com.calrevex.maplocation.changes.NumberSearch;

import app.ads2.InterstitialAdManager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.mobile.numberlocation.gps.callerid.R;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

/**
 * Shows the place geocoded from ShowNumDetailActivity.locator on a map and can hand that address
 * to Maps navigation.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    public GoogleMap googleMap;
    public String address;
    public String label;
    public Double latitude;
    public Double longitude;
    public LatLng position;
    public ProgressDialog loadingDialog;



    /**
     * Checks that the Maps package is installed before starting navigation. Without it, only a
     * toast is shown.
     */
    public void GoToMap(View view) {
        loadingDialog.setMessage("Ad is Loading....");
        boolean isgmaps;
        PackageManager pm = getPackageManager();
        try {
            // Throws NameNotFoundException when the package is absent, which is the only
            // not-installed signal used here.
            pm.getPackageInfo("com.google.android.apps.maps", PackageManager.GET_META_DATA);
            isgmaps=true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("imainmap", " packg NameNotFoundException = "+e);
            isgmaps =false;
        }
        if(isgmaps == false){
            Toast.makeText( MapsActivity.this, "Does not have google map up", Toast.LENGTH_SHORT).show();
            Log.i("imainmap", " above try");

        }else{
            try{
                // The address goes after q= exactly as stored: for example, "Paris, France" gives
                // google.navigation:q=Paris, France.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + address);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);

            } catch (Exception e) {
                // Any failure to start navigation is logged and shown as a toast, never rethrown.
                Log.i("imainmap", " try Exception = "+e);
                Toast.makeText(MapsActivity.this,"Does not have google map: "+e,Toast.LENGTH_LONG).show();

            }

        }

    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        this.googleMap=googleMap;
        // no coordinates when the locator could not be resolved
        if (latitude == null || longitude == null) {
            return;
        }
        LatLng latLng = new LatLng(this.latitude, this.longitude);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title = label;
        googleMap.addMarker(markerOptions);
        // build the camera update for the location at zoom 8 and apply it
        IObjectWrapper cameraUpdate;
        // onMapReady() declares no checked exceptions, so RemoteException is rethrown wrapped in
        // RuntimeRemoteException. A failure here ends the callback with an exception.
        try {
            cameraUpdate = CameraUpdateFactory.getDelegate().newLatLngZoom(latLng, 8.0F);
            Objects.requireNonNull(cameraUpdate, "null reference");
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        try {
            googleMap.delegate.moveCamera(cameraUpdate);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        //adloading
        loadingDialog=new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();


        //adincl
        new InterstitialAdManager(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                            }
                        });
                    }
                });
            }
        }).start();

        //maxbanner
        MaxAdView adViewFb = new MaxAdView(getString(R.string.applovin_baner), this);
        int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
        // Set background or background color for banners to be fully functional
        adViewFb.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        adViewFb.setBackgroundColor(getResources().getColor(R.color.applovin_banner_bg));
        ViewGroup rootView = findViewById(R.id.banner_container_fb);
        rootView.addView(adViewFb);

        adViewFb.loadAd();

        //for usermap
        address = ShowNumDetailActivity.locator;
        Log.e("locationass", String.valueOf(address));
        // Without a locator, getMapAsync is never called, so onMapReady() never runs.
        if (address != null) {
            label = ShowNumDetailActivity.number;
            // to get location of number Using google map Api
            Geocoder gc = new Geocoder(this);
            // The lookup may go to the network, so it runs off the UI thread, and the map is asked
            // for once it is done.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> list = null;
                    try {
                        // At most one match is requested. No match (an empty list, or null without a
                        // geocoder service) leaves latitude and longitude null, and onMapReady() then returns
                        // without drawing a marker.
                        list = gc.getFromLocationName(address, 1);
                        if (list != null && !list.isEmpty()) {
                            Address add = list.get(0);

                            latitude = add.getLatitude();
                            longitude = add.getLongitude();
                            Log.e("latlng", String.valueOf(latitude + longitude));

                            try {
                                position = new LatLng(latitude, longitude);

                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(position);
                                markerOptions.title = label;
                                googleMap.addMarker(markerOptions);
                                googleMap.moveCamera(CameraUpdateFactory.newLatLng(position));
                                googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        if (address.equals("null")) {
                            list = gc.getFromLocationName(address, 1);
                            if (list != null && !list.isEmpty()) {
                                Address add = list.get(0);

                                latitude = add.getLatitude();
                                longitude = add.getLongitude();
                            }
                        }
                    } catch (IOException e) {
                        // An IOException skips the rest of the lookup, but the map is still asked for.
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A screen left during the lookup has no map to ask for.
                            if (!isDestroyed()) {
                                ((SupportMapFragment) getSupportFragmentManager()
                                        .findFragmentById(R.id.map)).getMapAsync(MapsActivity.this);
                            }
                        }
                    });
                }
            }).start();

        } else {
            Toast.makeText(this, "Can't find locator", Toast.LENGTH_SHORT).show();
        }
    }

    /** Closes a loading dialog still up, so the delayed dismiss finds nothing to do. */
    @Override
    public void onDestroy() {
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
