/*
 * Lets the user pick a country from a spinner filled from a string-array resource, on a layout
 * whose number field is hidden and whose button reads "Next". During onCreate it shows a loading
 * dialog the user cannot cancel, and a background thread closes it after 4000 ms by posting to a
 * handler bound to the main thread. It also loads a native ad and a banner ad into the banner
 * container. The button asks the interstitial manager to open NextContSelectedActivity. Both
 * spinner selection callbacks are empty, so nothing here reads which country was chosen.
 */
package com.calrevex.maplocation.changes.NumberSearch;

import app.ads2.InterstitialAdManager;
import app.ads2.NativeAdController;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.ads.MaxAdView;
import com.mobile.numberlocation.gps.callerid.R;

public class CounterySelectionActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    public InterstitialAdManager navigator;
    public LinearLayout searchButton;
    public TextView searchText;
    public EditText numberInput;

    public ProgressDialog loadingDialog;
    /**
     * Built while the activity object is created on the main thread, so runnables posted to it run
     * on the UI thread. The 4000 ms timer thread depends on this to touch the dialog.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.country_search_number);

        // Shown for a fixed 4000 ms, or until the screen is left, and cannot be cancelled by the
        // user. Nothing here waits on data before dismissing it.
        loadingDialog=new ProgressDialog(this);
        loadingDialog.setMessage("Loading Database.....");
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();


        // Must exist before the button can be pressed, since the click listener uses it without a
        // null check.
        navigator = new InterstitialAdManager(this);

        //native ad
        NativeAdController nativeAdController = new NativeAdController();
        nativeAdController.loadNativeAd(this);

        //maxbanner
        MaxAdView adViewFb = new MaxAdView(getString(R.string.applovin_baner), this);
        // Pixel height from a dimension resource. The banner spans the full width of the container
        // at this height.
        int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);

        // Set background or background color for banners to be fully functional
        adViewFb.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        adViewFb.setBackgroundColor(getResources().getColor(R.color.applovin_banner_bg));
        ViewGroup rootView = findViewById(R.id.banner_container_fb);
        rootView.addView(adViewFb);

        adViewFb.loadAd();


        //Loadingcont
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt is only logged and falls through, so the dialog is then
                    // dismissed early rather than left up.
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Dialogs may only be changed on the UI thread, so the dismiss is posted to the
                // main-thread handler instead of being called on this worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
            }
        }).start();

        searchButton = findViewById(R.id.search_btn);
        searchText = findViewById(R.id.tv_search);
        numberInput = findViewById(R.id.edt_enter_number);

        // The layout also holds a number field. This step only picks a country, so the field is
        // hidden and the country label is shown instead.
        findViewById(R.id.tv_selcont).setVisibility(View.VISIBLE);
        numberInput.setVisibility(View.GONE);
        searchText.setText("Next");
        ActionBar actionBar;
        // The theme must supply an action bar, because the title is set without a null check on
        // the result.
        actionBar = getSupportActionBar();
        actionBar.setTitle("Select Countery");


        Spinner simpleSpinner = findViewById(R.id.simple_spinner);

        // The same item layout is used for the closed spinner and for each dropdown row.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.countries_array, R.layout.custom_layout_spinner_item);
        adapter.setDropDownViewResource(R.layout.custom_layout_spinner_item);
        simpleSpinner.setAdapter(adapter);

        //    Spinner element
        simpleSpinner.setOnItemSelectedListener(this);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The next screen is opened through the interstitial manager, not started directly
                // here.
                navigator.showAdThenOpen(NextContSelectedActivity.class,false);

            }
        });


        // Hides the soft keyboard only when some view already holds focus. With none, nothing is
        // done.
        View myView = getCurrentFocus();

        //Keyboard
        if (myView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(myView.getWindowToken(), 0);
        }
    }

    /** Closes a loading dialog still up, so the delayed dismiss finds nothing to do. */
    @Override
    public void onDestroy() {
        loadingDialog.dismiss();
        super.onDestroy();
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
