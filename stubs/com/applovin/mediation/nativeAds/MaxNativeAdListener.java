// Stand-in for the AppLovin SDK's MaxNativeAdListener (the SDK is not served).
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/** Callbacks of a native ad load. */
public abstract class MaxNativeAdListener {
    public abstract void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad);

    public abstract void onNativeAdClicked(MaxAd ad);

    public abstract void onNativeAdLoadFailed(String adUnitId, MaxError error);
}
