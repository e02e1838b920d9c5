// Stand-in for the AppLovin SDK's MaxInterstitialAd (the SDK is not served): it never has an ad
// ready, and every load is reported to the listener as failed.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/** A full-screen ad that never loads. */
public class MaxInterstitialAd {
    public final String adUnitId;
    public MaxAdListener listener;

    /**
     * The activity is not kept here, unlike the real ad, which needs it to show itself.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** Reports at once that no ad could be loaded. */
    public void loadAd() {
        if (listener != null) {
            listener.onAdLoadFailed(adUnitId, MaxError.NO_AD);
        }
    }

    public boolean isReady() {
        return false;
    }

    /** With no ad ready, showing fails. */
    public void showAd() {
        if (listener != null) {
            listener.onAdDisplayFailed(null, MaxError.NO_AD);
        }
    }
}
