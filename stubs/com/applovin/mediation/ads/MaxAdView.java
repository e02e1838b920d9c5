// Stand-in for the AppLovin SDK's MaxAdView (the SDK is not served): a banner slot that stays empty.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view; no banner ever loads into it. */
public class MaxAdView extends FrameLayout {
    public final String adUnitId;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    /** There is no ad service, so the slot stays empty. */
    public void loadAd() {
    }
}
