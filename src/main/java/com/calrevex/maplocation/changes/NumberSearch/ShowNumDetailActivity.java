/*
 * Shows the lookup result for one number, taken from the launching intent's extras, along with two
 * banner ads, and runs a two-step button flow to the map. The static searched flag is the shared
 * state. handleSearchClick first sets it to true by revealing the location, then on the next click
 * opens MapsActivity through an interstitial and resets it. onResume restores the matching layout
 * each time the screen returns. Because they are static, the flag and the number and locator
 * values outlive the activity instance.
 */
package com.calrevex.maplocation.changes.NumberSearch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads2.InterstitialAdManager;

import com.applovin.mediation.ads.MaxAdView;
import com.mobile.numberlocation.gps.callerid.R;

public class ShowNumDetailActivity extends AppCompatActivity {
    public Bundle extras;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Set from the local_format extra in onCreate; being public and static, it can be read from
     * other classes after this screen closes.
     */
    public static String number;
    public static String locator;
    /**
     * When false, the search button shows and the location is hidden; when true, the location
     * shows and the second button reads View On Map.
     */
    public static boolean searched = false;

    public Button searchBtn, viewMapBtn;

    public TextView tvLocation;


    public InterstitialAdManager navigator;

    public ProgressDialog progressDialog;
    public android.os.Handler handler = new android.os.Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_num_detail);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Keep the loading dialog up for four seconds
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The sleep runs in the background, and the dismiss is posted back to the UI
                    // thread through handler.
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        });

        thread.start();

        navigator = new InterstitialAdManager(this);

        MaxAdView adView = new MaxAdView(getString(R.string.applovin_baner), this);
        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
        adView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
        adView.setBackgroundColor(getResources().getColor(R.color.applovin_banner_bg));

        ViewGroup rootView = findViewById(R.id.banner_container);
        rootView.addView(adView);
        adView.loadAd();


        // A second banner with the same ad unit goes into banner_container_fb, reusing the width
        // from the first one.
        MaxAdView adView1 = new MaxAdView(getString(R.string.applovin_baner), this);
        int heightPx1 = getResources().getDimensionPixelSize(R.dimen.banner_height);
        adView1.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx1));
        adView1.setBackgroundColor(getResources().getColor(R.color.applovin_banner_bg));

        ViewGroup rootView1 = findViewById(R.id.banner_container_fb);
        rootView1.addView(adView1);
        adView1.loadAd();

        // The launching intent must carry extras; getString returns null for any key that is
        // absent.
        extras = getIntent().getExtras();

        locator = extras.getString("locator");


        // The locator is stored in the private locationPref file under locator, and apply writes
        // it asynchronously.
        SharedPreferences sharedPrefs = getSharedPreferences("locationPref", Context.MODE_PRIVATE);

        prefsEditor = sharedPrefs.edit();

        prefsEditor.putString("locator", locator);
        prefsEditor.apply();

        Log.e("location_", locator);


        TextView tvValid = findViewById(R.id.tvValid);
        tvValid.setText(extras.getString("valid"));

        TextView tvLocalFormat = findViewById(R.id.tvLocalFormat);
        number = extras.getString("local_format");
        tvLocalFormat.setText(number);

        TextView tvLineType = findViewById(R.id.tVLineType);
        tvLineType.setText(extras.getString("line_type"));

        TextView tVCountryName = findViewById(R.id.tVCountryName);
        tVCountryName.setText(extras.getString("country_name"));

        tvLocation = findViewById(R.id.tVlocation);
        tvLocation.setText(locator);

        TextView tvcarrier = findViewById(R.id.tvcarrier);
        tvcarrier.setText(extras.getString("carrier"));

        viewMapBtn = findViewById(R.id.btnViewMap);

        searchBtn = findViewById(R.id.btn_Searchloc);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSearchClick();
            }
        });

        // Both buttons share handleSearchClick, so either one advances the same state.
        viewMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSearchClick();
            }
        });
    }

    /** Closes a loading dialog still up, so the delayed dismiss finds nothing to do. */
    @Override
    public void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from MapsActivity finds searched already reset to false, so the search
        // layout is shown again.
        if (searched) {
            showViewMapState();
        } else {
            searchBtn.setVisibility(View.VISIBLE);
            viewMapBtn.setText("Search Now");
            tvLocation.setVisibility(View.GONE);
            searched = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reveals the location and marks the search as done; called from onResume and on the first
     * click.
     */
    public void showViewMapState() {
        searchBtn.setVisibility(View.GONE);
        viewMapBtn.setText("View On Map");
        tvLocation.setVisibility(View.VISIBLE);
        searched = true;

    }

    /**
     * The first click, with searched false, only reveals the location. The second click opens
     * MapsActivity after the interstitial and clears the flag.
     */
    public void handleSearchClick() {
        if (!searched) {
            showViewMapState();

        } else {
            navigator.showAdThenOpen(MapsActivity.class, false);
            Log.i("iaminf", "onRewardedVideoAdClosed after searchNumber");
            searched = false;
        }
    }
}
