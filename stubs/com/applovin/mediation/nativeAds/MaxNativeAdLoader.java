// Stand-in for the AppLovin SDK's MaxNativeAdLoader (the SDK is not served): every load is
// reported to the listener as failed.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/** Loads native ads; none ever loads. */
public class MaxNativeAdLoader {
    public final String adUnitId;
    public MaxNativeAdListener listener;

    /**
     * The context is not kept in this stub, unlike the real loader, which builds its views with
     * it.
     */
    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /** Reports at once that no ad could be loaded. */
    public void loadAd() {
        if (listener != null) {
            listener.onNativeAdLoadFailed(adUnitId, MaxError.NO_AD);
        }
    }

    /** No ad is ever held, so there is nothing to free. */
    public void destroy(MaxAd ad) {
    }
}
