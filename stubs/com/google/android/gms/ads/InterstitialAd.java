// Stand-in for Google Mobile Ads' InterstitialAd: a load is ready at once (the listener hears it on
// the main thread); show() uses the ad up and reports it opened and then closed, as if the user
// closed it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        mLoaded = true;
        new Handler(Looper.getMainLooper()).post(() -> mAdListener.onAdLoaded());
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * Opens and closes within this call; the SDK closes when the user dismisses the ad.
     */
    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mAdListener.onAdOpened();
        mAdListener.onAdClosed();
    }
}
