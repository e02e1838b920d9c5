/*
 * Collects a phone number together with a country chosen from a picker dialog, on a screen that
 * shows the country name, dial code and flag. onCreate shows a 4000 ms loading dialog the user
 * cannot cancel, a banner ad and a native ad, and creates an interstitial manager. Tapping the
 * country row opens the picker through CountryPickerClickListener, and a PickerBinding ties the
 * picker back to this activity. The search button opens a confirmation dialog whose Continue and
 * No buttons hand control to NumberValidateClickListener and DialogCancelListener. Each of those
 * receives this activity, so the flow after the dialog happens in those classes.
 */
package com.calrevex.maplocation.changes.NumberSearch;

import app.ads2.InterstitialAdManager;
import app.ads2.NativeAdController;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.applovin.mediation.ads.MaxAdView;
import com.mobile.numberlocation.gps.callerid.R;

import countrypicker.CountryPickerDialog;

import app.numberlookup.CountryPickerClickListener;
import app.numberlookup.DialogCancelListener;
import app.numberlookup.NumberValidateClickListener;
import app.numberlookup.PickerBinding;

public class NextContSelectedActivity extends AppCompatActivity {

    public ProgressDialog loadingDialog;
    /**
     * Created during construction on the main thread, so the delayed dismiss posted to it runs on
     * the UI thread.
     */
    public Handler handler = new Handler();
    public String defaultCountry = "IN";
    public  InterstitialAdManager navigator ;
    public String selectedNumber;
    public LinearLayout searchButton;
    public TextView countryNameText,countryCodeText;
    public ImageView countryFlag;
    public EditText numberInput;
    public RequestQueue requestQueue;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search_number);

        // Shown for a fixed 4000 ms, or until the screen is left, and cannot be cancelled by the
        // user.
        loadingDialog=new ProgressDialog(this);

        loadingDialog.setMessage("Loading Database.....");
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();


        //Loadingcont
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt is only logged, and the dismiss below then runs earlier than
                    // 4000 ms.
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The dismiss is handed back to the main thread because dialogs must not be
                // touched from this worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
            }
        }).start();
        searchButton=findViewById(R.id.search_btn);
        numberInput=findViewById(R.id.edt_enter_number);
        Spinner simpleSpinner = findViewById(R.id.simple_spinner);
        ActionBar actionBar;
        actionBar = getSupportActionBar();
        // Assumes the theme provides an action bar, since the result is used without a null check.
        actionBar.setTitle("Enter Number");

        countryNameText=findViewById(R.id.tv_country);
        countryCodeText=findViewById(R.id.tv_countrycode);
        countryFlag=findViewById(R.id.iv_country);

        //maxbanner
        MaxAdView adViewFb = new MaxAdView(getString(R.string.applovin_baner), this);
        // The banner fills the container's width at this pixel height, read from a dimension
        // resource.
        int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);

        // Set background or background color for banners to be fully functional
        adViewFb.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        adViewFb.setBackgroundColor(getResources().getColor(R.color.applovin_banner_bg));

        ViewGroup rootView = findViewById(R.id.banner_container_fb);
        rootView.addView(adViewFb);

        adViewFb.loadAd();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NextContSelectedActivity act = NextContSelectedActivity.this;

                    // A new dialog is built on every tap, so earlier dialogs are not reused.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                act, AlertDialog.THEME_HOLO_LIGHT);

                        AlertDialog alert = builder.create();
                        // A window feature only takes effect before the dialog's content is set
                        // up, so it is requested after create() and before show().
                        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Back dismisses the dialog without calling either button listener.
                        alert.setCancelable(true);
                        alert.setTitle("Confirm");
                        alert.setMessage("You Can Show Result On Map after Watching Video Ad ?");
                        // What Continue does is up to NumberValidateClickListener, which receives
                        // this activity.
                        alert.setButton(DialogInterface.BUTTON_POSITIVE,
                                "Continue", new NumberValidateClickListener(act));

                        // The No listener gets both the activity and this dialog, so it can act on
                        // either.
                        alert.setButton(DialogInterface.BUTTON_NEGATIVE,"No",
                                new DialogCancelListener(act,alert));
                        alert.show();


            }
        });


        // The keyboard is hidden only if a view already has focus. Otherwise this is skipped.
        View myView = getCurrentFocus();


        //Keyboard
        if (myView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(myView.getWindowToken(), 0);
        }

        NativeAdController nativeAdController=new NativeAdController();
        nativeAdController.loadNativeAd(this);

        //ADCODE
        navigator = new InterstitialAdManager(this);

        // One picker instance is made per activity and handed to the click listener, so the same
        // dialog object is reused for every tap on the country row.
        CountryPickerDialog myPickerDialog = new CountryPickerDialog();
        Bundle bundle = new Bundle();
        // The picker reads its title from this argument bundle under the key "dialogTitle".
        bundle.putString("dialogTitle","Select Country");
        // picker display style
        CountryPickerDialog.dialogStyle = 2;

        // Arguments must be attached before the fragment is shown, so this is done here, well
        // ahead of any tap.
        myPickerDialog.setArguments(bundle);
        // Links the picker to this activity before the row listener can show it.
        myPickerDialog.pickerBinding = new PickerBinding(this,myPickerDialog);

        // Tapping the country row shows the picker through this listener, which also holds the
        // activity.
        findViewById(R.id.rel_country).setOnClickListener(new CountryPickerClickListener(this,myPickerDialog));


    }

    /** Closes a loading dialog still up, so the delayed dismiss finds nothing to do. */
    @Override
    public void onDestroy() {
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onPause(){
        // Only forwards to the superclass.
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
    }

}
