/*
 * Loads a native ad into the activity's native_ad_layout container and makes ll_fbad_container
 * visible when an ad arrives. loadNativeAd stores the activity, builds a loader for the native ad
 * unit and starts a load. Its listener swaps in each loaded ad and destroys the previous one
 * through the same loader. Click and load-failure callbacks do nothing, so a failed load leaves
 * the layout as it was.
 */
package app.ads2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.mobile.numberlocation.gps.callerid.R;

public class NativeAdController {

    public Activity activity;
    public MaxNativeAdLoader nativeAdLoader;
    public MaxAd nativeAd;

    // Hàm khởi tạo và Load quảng cáo
    public void loadNativeAd(Activity activity) {
        this.activity = activity;
        // Looked up once per call and captured by the listener, so the view must exist in the
        // activity's current layout before loading starts.
        final FrameLayout adContainer = activity.findViewById(R.id.native_ad_layout);

        nativeAdLoader = new MaxNativeAdLoader(activity.getString(R.string.applovin_native), activity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                // Hủy quảng cáo cũ
                if (nativeAd != null) {
                    // The previous ad is destroyed before the reference is overwritten, so only
                    // the latest ad is held.
                    nativeAdLoader.destroy(nativeAd);
                }
                nativeAd = maxAd;
                NativeAdController.this.activity.findViewById(R.id.ll_fbad_container).setVisibility(View.VISIBLE);
                // Clearing first keeps exactly one ad view in the container.
                adContainer.removeAllViews();
                adContainer.addView(maxNativeAdView);
            }
            @Override
            public void onNativeAdClicked(MaxAd maxAd) {}
            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError maxError) {}
        });

        nativeAdLoader.loadAd();
    }
}
