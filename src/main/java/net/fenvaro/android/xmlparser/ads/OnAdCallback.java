/*
 * Callback for the moment an interstitial ad is closed.
 */
package net.fenvaro.android.xmlparser.ads;

public interface OnAdCallback {

    void onInterstitialAdClosed();
}
