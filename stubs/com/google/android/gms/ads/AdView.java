// Stand-in for Google Mobile Ads' banner AdView: a load is filled at once and its listener hears
// it on the main thread. It shows no creative.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize mAdSize;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Always reports a fill and shows nothing, unlike the SDK's banner.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> mAdListener.onAdLoaded());
    }
}
