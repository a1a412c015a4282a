/*
 * Callback for InterstitialAdCreator: it must take the new ad, and may react to closes.
 */
package net.fenvaro.android.xmlparser;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Receives the interstitial that InterstitialAdCreator builds, and hears when it is closed.
 */
public abstract class OnInterstitialAdCallBack {

    public abstract void getInterstitialAd(InterstitialAd interstitialAd);

    /**
     * Does nothing by default, so subclasses override it only when they need the close.
     */
    public void onAdClosed() {
    }
}
