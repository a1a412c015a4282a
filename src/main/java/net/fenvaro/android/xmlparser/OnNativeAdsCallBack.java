/*
 * Told by NativeAdCreator each time an ad has filled its view and been placed in the parent.
 */
package net.fenvaro.android.xmlparser;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public interface OnNativeAdsCallBack {

    void onAdLoaded(UnifiedNativeAdView nativeAdView);
}
