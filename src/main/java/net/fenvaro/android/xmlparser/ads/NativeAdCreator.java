/*
 * Builds a native ad view from one of two layouts. It wires the headline, body and button, applies
 * an optional style, and fills and attaches the view when an ad arrives. The first overload is the
 * same call without a style.
 */
package net.fenvaro.android.xmlparser.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import net.fenvaro.android.xmlparser.OnNativeAdsCallBack;
import net.fenvaro.promotionsdk.R;

public class NativeAdCreator {

    public static UnifiedNativeAdView createNativeContentAds(Context context, ViewGroup parent, ConsentStatus consentStatus,
                                                             int themeLayout, int maxNumberOfAds, String testDeviceId,
                                                             OnNativeAdsCallBack callBack) {
        return createNativeContentAds(context, parent, consentStatus, themeLayout, maxNumberOfAds, testDeviceId, null, callBack);
    }

    /**
     * Inflates the native ad view of the theme (AdHelper.NATIVE_ADS_MEDIUM_SIZE or
     * NATIVE_ADS_SMALL_SIZE), fills it from the loaded ad in the given style, and puts it into
     * the parent.
     */
    public static UnifiedNativeAdView createNativeContentAds(Context context, ViewGroup parent, ConsentStatus consentStatus,
                                                             int themeLayout, int maxNumberOfAds, String testDeviceId,
                                                             AdsParam style, OnNativeAdsCallBack callBack) {
        // Any theme other than NATIVE_ADS_SMALL_SIZE gives the medium layout.
        int layoutId = themeLayout == AdHelper.NATIVE_ADS_SMALL_SIZE ? R.layout.layout_native_small : R.layout.layout_native_medium;
        // Inflated against the parent for its layout params but not attached; it goes into the
        // parent only when an ad arrives.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(layoutId, parent, false);
        TextView headlineView = adView.findViewById(R.id.tv_ad_headline);
        TextView bodyView = adView.findViewById(R.id.tv_ad_body);
        TextView callToActionView = adView.findViewById(R.id.btn_ad_call_to_action);
        // Registers the views with the native ad view so that it knows which child shows each
        // asset.
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionView);
        // Without a style the layout's own colours stay; with one, the call-to-action text keeps
        // the layout's colour.
        if (style != null) {
            adView.setBackgroundColor(style.getBackgroundColor());
            headlineView.setTextColor(style.getTextColor());
            bodyView.setTextColor(style.getTextColor());
        }
        // Runs once per loaded ad; with maxNumberOfAds above 1, each ad refills this same view and
        // the last one stays.
        new AdLoader.Builder(context).forUnifiedNativeAd(nativeAd -> {
            headlineView.setText(nativeAd.getHeadline());
            bodyView.setText(nativeAd.getBody());
            callToActionView.setText(nativeAd.getCallToAction());
            adView.setNativeAd(nativeAd);
            parent.removeAllViews();
            parent.addView(adView);
            if (callBack != null) {
                callBack.onAdLoaded(adView);
            }
        }).build().loadAds(new AdRequest.Builder().addTestDevice(testDeviceId).build(), maxNumberOfAds);
        // Returned before any ad has loaded, empty and not yet in the parent.
        return adView;
    }
}
