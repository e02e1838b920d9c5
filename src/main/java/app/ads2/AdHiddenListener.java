/*
 * Connects an interstitial ad's close event to the manager's result-screen launch. When the ad is
 * hidden, it passes the stored target activity class and JSON parameters to
 * InterstitialAdManager.launchResultScreen, which copies them into intent extras. The other ad
 * callbacks here have empty bodies, so a failed load or display launches nothing from this
 * listener.
 */
package app.ads2;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class AdHiddenListener implements MaxAdListener {
    /**
     * The fields are final, so one listener serves one target and one parameter set; a different
     * result needs a new listener.
     */
    public final InterstitialAdManager manager;
    public final Class targetActivity;
    public final org.json.JSONObject params;

    // Constructor nhận thêm Data
    public AdHiddenListener(InterstitialAdManager manager, Class targetActivity, org.json.JSONObject params) {
        this.manager = manager;
        this.targetActivity = targetActivity;
        this.params = params;
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Đóng quảng cáo xong -> Gọi hàm mở màn hình kết quả
        manager.launchResultScreen(targetActivity, params);
    }

    @Override public void onAdLoaded(MaxAd ad) {}
    @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {}
    @Override public void onAdDisplayed(MaxAd ad) {}
    @Override public void onAdClicked(MaxAd ad) {}
    @Override public void onAdLoadFailed(String adUnitId, MaxError error) {}
}
