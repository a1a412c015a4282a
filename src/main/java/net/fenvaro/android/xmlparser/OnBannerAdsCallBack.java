/*
 * Told by BannerAdCreator, with the banner view, each time that banner finishes loading.
 */
package net.fenvaro.android.xmlparser;

import com.google.android.gms.ads.AdView;

public interface OnBannerAdsCallBack {

    void onAdLoaded(AdView adView);
}
