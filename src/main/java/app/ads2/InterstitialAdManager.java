/*
 * Wraps one AppLovin MAX interstitial ad for a host activity and starts loading it at
 * construction. There are two entry points: showAdOrFinish for leaving the screen and
 * showAdThenOpen for moving to another activity. Each sets shared flags and then either shows a
 * ready ad or acts at once without one. When the ad closes, onAdHidden reads those flags to decide
 * whether to navigate, reload or finish. A display failure goes down the same path, so the flags
 * must be set before showAd is called.
 */
package app.ads2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.mobile.numberlocation.gps.callerid.R;

import java.util.Arrays;

import org.json.JSONException;

public class InterstitialAdManager implements MaxAdListener {

    public MaxInterstitialAd interstitialAd;
    public Activity activity;
    /**
     * Read only on onAdHidden's navigation path: true finishes the host activity after opening
     * nextActivity, and false keeps it and loads a new ad.
     */
    public boolean finishOnClose = false;
    public Class nextActivity;
    /**
     * Set to true by showAdOrFinish and to false by showAdThenOpen; onAdHidden uses it to choose
     * between finishing the activity and opening nextActivity.
     */
    public boolean exitPending = false;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;

        // ID của AppLovin (Thay bằng ID của bạn)
        interstitialAd = new MaxInterstitialAd(activity.getString(R.string.applovin_inter), activity);

        interstitialAd.setListener(this);
        // Loading starts here so a later show call can find isReady true; if the ad is not ready
        // yet, both show methods skip it.
        interstitialAd.loadAd();
        final String TEST_DEVICE_AD_ID_1 = "YOUR_TEST_DEVICE_AD_ID_1";
        AppLovinSdk.getInstance(activity).getSettings().setTestDeviceAdvertisingIds(Arrays.asList(TEST_DEVICE_AD_ID_1));
        final String TEST_DEVICE_AD_ID_2 = "YOUR_TEST_DEVICE_AD_ID_2";
        AppLovinSdk.getInstance(activity).getSettings().setTestDeviceAdvertisingIds(Arrays.asList(TEST_DEVICE_AD_ID_1, TEST_DEVICE_AD_ID_2));
        finishOnClose=false;
    }

    public void showAdOrFinish(){
        // Set before showing so that the close callback finishes the activity instead of
        // navigating.
        exitPending = true;
        if (interstitialAd.isReady()){
            interstitialAd.showAd();
        }
        else {
            activity.finish();
        }

    }

    public void showAdThenOpen(Class<?> targetActivity, boolean isFinish) {
        // These fields must be assigned before showAd, because onAdHidden reads them later when
        // the ad closes.
        finishOnClose=isFinish;
        nextActivity = targetActivity;
        exitPending = false;
        if (interstitialAd.isReady()) {
            // Nếu QC đã có sẵn -> Hiện ngay
            interstitialAd.showAd();
        } else {
            // Nếu chưa load xong (hoặc mạng lỗi) -> Không giữ user, chuyển trang ngay
            Intent intent = new Intent(activity, targetActivity);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // Tắt hoạt ảnh chuyển cảnh
            activity.startActivity(intent);
            if (isFinish){
                activity.finish();
            }
        }
    }

    /**
     * Each key is read with getString, which throws JSONException if it is missing. The catch then
     * leaves that extra and every later one unset, but the screen still starts. The JSON key
     * "location" is stored under the extra name "locator".
     */
    public void launchResultScreen(Class targetActivity,org.json.JSONObject params) {
        Intent intent = new Intent(activity, targetActivity);
        try {
            intent.putExtra("valid", params.getString("valid"));
            intent.putExtra("local_format", params.getString("local_format"));
            intent.putExtra("line_type", params.getString("line_type"));
            intent.putExtra("country_name", params.getString("country_name"));
            intent.putExtra("locator", params.getString("location"));
            intent.putExtra("carrier", params.getString("carrier"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // Tắt hoạt ảnh chuyển cảnh
        activity.startActivity(intent);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
            Log.i("iaminapd", "onAdLoadFailed =  " + error.getMessage());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.i("iaminapd", "onAdDisplayed ");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.i("iaminapd", "onAdHidden ");
        if (!exitPending){
            Intent intent = new Intent(activity, nextActivity);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // Tắt hoạt ảnh chuyển cảnh
            activity.startActivity(intent);
            if (!finishOnClose){
                // The activity stays alive and may show another ad, so a fresh one is loaded; a
                // finishing activity skips this.
                interstitialAd.loadAd();
            }
            else {
                activity.finish();
            }
        }
        else {
            // Exit path: the finish deferred by showAdOrFinish happens once the ad closes.
            activity.finish();
        }


    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.i("iaminapd", "onAdClicked ");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.i("iaminapd", "onAdDisplayFailed ");
        // An ad that cannot be shown moves on as a closed one does.
        onAdHidden(ad);
    }
}
