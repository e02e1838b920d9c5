// Stand-in for the AppLovin SDK's MaxNativeAdView (the SDK is not served).
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a native ad is shown in. */
public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(Context context) {
        super(context);
    }
}
