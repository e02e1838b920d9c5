/*
 * Shows the number locator home screen: a loading dialog held for four seconds, a native ad and a
 * banner ad, and two entries that lead through an interstitial to the number search flow or to the
 * map screen. onCreate also sets up remote config. It obtains the default client and applies fetch
 * settings. It then loads defaults from the remote_config_defaults XML through
 * setDefaultsFromResource and starts a fetch whose outcome goes to a RemoteConfigFetchListener
 * bound to this activity. The settings call, the defaults write and the fetch are all asynchronous
 * tasks that are not awaited, so onCreate returns before any remote value is known.
 */
package com.calrevex.maplocation.changes.NumberSearch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.ads2.InterstitialAdManager;
import app.ads2.NativeAdController;
import app.numberlookup.RemoteConfigFetchListener;
import configdata.ConfigValues;
import configdata.FetchContinuation;
import configtasks.ConfigCallable;
import continuations.DiscardValuesContinuation;
import continuations.FetchSuccessContinuation;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.mobile.numberlocation.gps.callerid.R;
import com.calrevex.maplocation.twodmap_Activity_sub;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import platform.AppInstance;

import remote.ConfigClient;
import remote.ConfigComponent;
import remote.ConfigSettings;

public class NumberLocationActivity extends AppCompatActivity {

    /**
     * Default config client, set in onCreate and used both by the fetch chain and by
     * setDefaultsFromResource.
     */
    public ConfigClient remoteConfig;
    /**
     * Interstitial manager used by both click handlers; it is assigned later in onCreate, which
     * still comes before any click, since clicks reach the main thread only after onCreate
     * returns.
     */
    public InterstitialAdManager navigator;

    public ProgressDialog progressDialog;

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; the dismiss runnable uses it to get back onto the UI thread.
     */
    public android.os.Handler handler = new android.os.Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_location);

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
                    // The sleep runs on a background thread so the UI thread stays free; an
                    // interrupt only cuts the wait short, and the dismiss is still posted.
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The dialog must be touched on the UI thread, hence the post instead of a direct
                // dismiss from this thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        });

        thread.start();


        NativeAdController nativeLoader = new NativeAdController();
        nativeLoader.loadNativeAd(this);


        //applovin banner

        MaxAdView adView = new MaxAdView(getString(R.string.applovin_baner), this);
        // The banner fills the container's width, and its height comes from the banner_height
        // dimension, already converted to pixels.
        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
        adView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
        adView.setBackgroundColor(getResources().getColor(R.color.applovin_banner_bg));

        ViewGroup rootView = findViewById(R.id.banner_container_fb);
        rootView.addView(adView);
        // Loading starts only after the view is attached under banner_container_fb.
        adView.loadAd();

        CardView cardNumLocator = findViewById(R.id.card_num_locator);
        cardNumLocator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the message of the shared dialog changes here; the dialog is not shown
                // again.
                progressDialog.setMessage("Ad is Loading....");

                Handler handler = new Handler();
                // After a 30 ms delay the interstitial is offered, and then
                // NextContSelectedActivity opens.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigator.showAdThenOpen(NextContSelectedActivity.class, false);
                    }
                }, 30);
            }
        });

        LinearLayout myLoc = findViewById(R.id.myloc);
        myLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ad-then-open flow to the map screen, with no delay.
                navigator.showAdThenOpen(twodmap_Activity_sub.class, false);

            }
        });

        navigator = new InterstitialAdManager(this);


        AppInstance app = AppInstance.getInstance();
        app.checkState();
        // The client comes from the component registered for ConfigComponent on the app instance.
        remoteConfig = ((ConfigComponent) app.components.get(ConfigComponent.class)).getDefault();
        ConfigSettings.Builder builder = new ConfigSettings.Builder();
        // Settings that allow a fetch as often as every 3 seconds.
        builder.minimumFetchIntervalSeconds = 3L;
        ConfigSettings configSettings = new ConfigSettings(builder);
        // Runs the callable on the client's executor; the task is not awaited, so the steps below
        // start without waiting for it.
        Tasks.call(remoteConfig.executor, new ConfigCallable(remoteConfig, configSettings));
        // Starts writing the XML defaults before the fetch chain below is built.
        setDefaultsFromResource(remoteConfig);

        // Fetch remote values, honouring the stored minimum fetch interval
        ConfigFetchHandler fetchHandler = remoteConfig.fetchHandler;
        // Uses the stored minimum interval, falling back to the default when none is stored.
        long minimumFetchInterval = fetchHandler.metadata.preferences.getLong("minimum_fetch_interval_in_seconds", ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS);
        // The chain reads the cached fetched configs, lets FetchContinuation act with the interval
        // read above, drops that step's value on success, and runs FetchSuccessContinuation on the
        // client's executor. A failure at any step skips the remaining success steps and goes
        // straight to the listener, which Tasks removes when the activity stops.
        fetchHandler.fetchedConfigsCache.get().continueWithTask(fetchHandler.executor, new FetchContinuation(fetchHandler, minimumFetchInterval))
                .onSuccessTask(DiscardValuesContinuation.INSTANCE)
                .onSuccessTask(remoteConfig.executor, new FetchSuccessContinuation(remoteConfig))
                .addOnCompleteListener(this, new RemoteConfigFetchListener(this));

    }

    /** Closes a loading dialog still up, so the delayed dismiss finds nothing to do. */
    @Override
    public void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }


    /**
     * Reads key and value pairs from the remote_config_defaults XML and stores them as the
     * client's defaults. Each entry element is expected to hold key and value text; the name of
     * the current tag sends each TEXT event into key or value, and the closing entry tag commits
     * the pair. Returns the same client it was given.
     */
    private ConfigClient setDefaultsFromResource(ConfigClient configClient) {

        Context context = configClient.context;
        Map<String, String> map = new HashMap<>();

        try {
            Resources resources = context.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlResourceParser parseXml = resources.getXml(R.xml.remote_config_defaults);


                // Parser state: tagName is the most recently opened tag, and every end tag clears
                // it, so text that follows a closing tag is ignored.
                String tagName = null;
                String key = null;
                String value = null;
                for (int eventType = parseXml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parseXml.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = parseXml.getName();
                    } else {
                        if (eventType == XmlPullParser.END_TAG) {
                            // Example: an entry holding key "a" and value "1" sets key, then
                            // value, and this end tag puts a=1. A later entry with key "a"
                            // overwrites it, and an entry missing either part is skipped with a
                            // warning.
                            if (parseXml.getName().equals("entry")) {
                                if (key == null || value == null) {
                                    Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                                } else {
                                    map.put(key, value);
                                }
                                key = null;
                                value = null;
                            }
                            tagName = null;

                        } else {
                            if (eventType == XmlPullParser.TEXT && tagName != null) {
                                char tagType;
                                // Text inside any tag other than key or value, including text
                                // directly under entry, takes the default arm and only logs a
                                // warning.
                                switch (tagName) {
                                    case "value":
                                        tagType = 1;
                                        break;
                                    case "key":
                                        tagType = 0;
                                        break;
                                    default:
                                        tagType = (char) 65535;
                                        break;
                                }
                                switch (tagType) {
                                    case 0:
                                        key = parseXml.getText();

                                        break;
                                    case 1:
                                        value = parseXml.getText();
                                        break;
                                    default:
                                        Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                                        break;
                                }



                            }

                        }

                    }
                }

            }
        } catch (XmlPullParserException | IOException exception) {

            // Entries parsed before the error stay in the map and are still written below.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", exception);


        }
        try {

            // The parsed map becomes the config body; the remaining constructor arguments are
            // fixed.
            ConfigValues fromMap = new ConfigValues(new JSONObject(map), ConfigValues.DEFAULT_TIME, new JSONArray(), new JSONObject());

            // The put is asynchronous, and its task is not awaited.
            configClient.defaultsCache.put(fromMap).onSuccessTask(DiscardValuesContinuation.INSTANCE);
        } catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
            Tasks.forResult(null);

        }
        return configClient;
    }
}
