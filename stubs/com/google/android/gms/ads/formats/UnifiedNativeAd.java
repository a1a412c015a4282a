// Stand-in for Google Mobile Ads' UnifiedNativeAd: the assets of a stand-in ad, marked as one.
package com.google.android.gms.ads.formats;

/**
 * Fixed texts, where the SDK returns the served ad's assets.
 */
public class UnifiedNativeAd {
    public String getHeadline() {
        return "Test Ad";
    }

    public String getBody() {
        return "Stand-in native ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
