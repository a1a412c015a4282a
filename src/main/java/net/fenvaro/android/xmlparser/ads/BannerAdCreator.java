/*
 * Builds banner ads. createAutoQualityBanner replaces the container's content with one banner of
 * the given size, loads it, and tells the callback each time it loads. getAdaptiveAdSize gives a
 * full-width size to pass in.
 */
package net.fenvaro.android.xmlparser.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import net.fenvaro.android.xmlparser.OnBannerAdsCallBack;

public class BannerAdCreator {

    /**
     * Puts a banner of the given size into the container and loads it.
     */
    public static AdView createAutoQualityBanner(Context context, ViewGroup container, ConsentStatus consentStatus,
                                                 String testDeviceId, boolean isGame, boolean isLarge, AdSize adSize,
                                                 OnBannerAdsCallBack callBack) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        // The listener is set before loadAd, so no load finishes unseen.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The callback is optional.
                if (callBack != null) {
                    callBack.onAdLoaded(adView);
                }
            }
        });
        // Clears the container first, so repeated calls leave a single banner.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().addTestDevice(testDeviceId).build());
        return adView;
    }

    /**
     * A banner as wide as the screen, in dp.
     */
    public static AdSize getAdaptiveAdSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels are divided by density to give dp: 1080 px at density 2.625 gives 411 dp wide and
        // 50 high.
        return new AdSize((int) (metrics.widthPixels / metrics.density), 50);
    }
}
