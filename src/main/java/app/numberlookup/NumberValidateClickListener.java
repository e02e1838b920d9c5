/*
 * On the dialog's confirm tap, reads the typed number and the picked country from the activity and
 * builds a URL from ApiConfig.validateUrl with the key, number, country code and format=1. It then
 * posts the request on the activity's Volley queue, with results going to NumberResponseListener
 * and failures to NetworkErrorListener. The retry policy allows one retry with the default
 * backoff, so the request has a 5000 ms timeout and a 10000 ms timeout on the retry.
 */
package app.numberlookup;

import config.ApiConfig;

import android.content.DialogInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calrevex.maplocation.changes.NumberSearch.NextContSelectedActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NumberValidateClickListener implements DialogInterface.OnClickListener {

    public final NextContSelectedActivity activity;

    public NumberValidateClickListener(NextContSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Get number and country from input
        activity.selectedNumber = activity.numberInput.getText().toString().trim();
        // defaultCountry is the code PickerBinding stores when a country is picked. String.valueOf
        // turns a null value into the text "null".
        String countryCode = String.valueOf(activity.defaultCountry);

        String apiKey;
        String url = "";

        try {
            apiKey = ApiConfig.apiKey;
            // ApiConfig.apiKey is assigned by RemoteConfigFetchListener; before that, whatever it
            // holds is used, and a null key is appended as the text "null".
            url = ApiConfig.validateUrl + "?access_key=" + apiKey;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create the screen's request queue on the first tap; later taps reuse it
        if (activity.requestQueue == null) {
            activity.requestQueue = Volley.newRequestQueue(activity);
        }
        // The queue is kept on the activity, so every request from this screen shares one queue.
        RequestQueue requestQueue = activity.requestQueue;

        // Build URL with parameters
        String fullUrl = url + "&number=" + encodeQueryValue(activity.selectedNumber) + "&country_code=" + countryCode + "&format=1";

        // Create string request
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                fullUrl,
                new NumberResponseListener(activity),
                new NetworkErrorListener(activity)
        );

        // Set timeout and retry policy
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        5000, // timeout in ms
                        1,    // max retries
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );

        // Send request
        requestQueue.add(stringRequest);
    }

    /**
     * Only the number is encoded; for example "+1 415" becomes "%2B1+415", while the country code
     * is appended as is.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
