/*
 * Builds an interstitial ad and hands it to the callback at once. It reuses one request for every
 * load and forwards each close to the callback.
 */
package net.fenvaro.android.xmlparser.ads;

import android.content.Context;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import net.fenvaro.android.xmlparser.OnInterstitialAdCallBack;

public class InterstitialAdCreator {

    /**
     * Builds and loads an interstitial, hands it on, passes each close on, and loads the next one
     * after a close when isAutoLoad is set.
     */
    public static void createAutoQualityInterstitialAd(Context context, ConsentStatus consentStatus, String testDeviceId,
                                                       boolean isAutoLoad, boolean isGame, OnInterstitialAdCallBack callBack) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        // Built once and reused for the first load and every reload after a close.
        AdRequest request = new AdRequest.Builder().addTestDevice(testDeviceId).build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (isAutoLoad) {
                    // Reloads before the close is forwarded, so the callback sees a new load
                    // already under way.
                    interstitialAd.loadAd(request);
                }
                callBack.onAdClosed();
            }
        });
        interstitialAd.loadAd(request);
        // Handed on while it is still loading; it is not yet ready to show.
        callBack.getInterstitialAd(interstitialAd);
    }
}
