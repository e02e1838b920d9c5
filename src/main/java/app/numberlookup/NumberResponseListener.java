/*
 * Handles the lookup's response text. It parses the text as JSON and shows a toast when "location"
 * is empty. Otherwise it goes through the activity's InterstitialAdManager, which either shows a
 * ready ad or opens ShowNumDetailActivity directly with the parsed object.
 */
package app.numberlookup;

import android.util.Log;
import android.widget.Toast;

import app.ads2.AdHiddenListener;
import app.ads2.InterstitialAdManager;

import com.android.volley.Response;
import com.calrevex.maplocation.changes.NumberSearch.NextContSelectedActivity;
import com.calrevex.maplocation.changes.NumberSearch.ShowNumDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

// This class is responsible to get NumberResponse
public class NumberResponseListener implements Response.Listener {
    public final NextContSelectedActivity activity;

    public NumberResponseListener(NextContSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The cast relies on the request being a StringRequest, which delivers its body as a
        // String.
        String responseString = (String) response;
        Log.e("res_num", responseString);

        try {
            JSONObject jsonResponse = new JSONObject(responseString);
            // getString throws JSONException when the key is absent, so a response without
            // "location" lands in the catch below.
            String location = jsonResponse.getString("location");

            if (location.equals("")) {
                Toast.makeText(activity, "Location not Found", Toast.LENGTH_SHORT).show();
                Log.e("res_error", responseString);
            } else {
                // Use the navigator to show ad and launch result screen
                InterstitialAdManager navigator = activity.navigator;
                navigator.finishOnClose = false;

                if (navigator.interstitialAd.isReady()) {
                    navigator.interstitialAd.showAd();
                } else {
                    navigator.launchResultScreen(ShowNumDetailActivity.class, jsonResponse);
                }

                // The listener is installed whether or not an ad was shown, and it gets the same
                // target class and JSON as the direct launch above.
                navigator.interstitialAd.setListener(
                        new AdHiddenListener(navigator, ShowNumDetailActivity.class, jsonResponse)
                );
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing location key is only logged; the user gets no toast in
            // that case.
            e.printStackTrace();
            Log.e("res_num", "error = " + e);
        }
    }
}
