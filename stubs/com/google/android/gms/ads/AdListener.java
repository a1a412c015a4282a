// Stand-in for Google Mobile Ads' AdListener: the events that the stand-in ads report.
package com.google.android.gms.ads;

/**
 * No failure or click events, unlike the SDK.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
