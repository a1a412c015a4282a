// Stand-in for Google Mobile Ads' AppOpenAdView: once on screen it reports the ad closed, as if the
// user closed it.
package com.google.android.gms.ads.appopen;

import android.content.Context;
import android.widget.FrameLayout;

public class AppOpenAdView extends FrameLayout {
    private AppOpenAd mAppOpenAd;

    public AppOpenAdView(Context context) {
        super(context);
    }

    public void setAppOpenAd(AppOpenAd appOpenAd) {
        mAppOpenAd = appOpenAd;
    }

    /**
     * Posts the close at once, not when the user dismisses.
     */
    public void setAppOpenAdPresentationCallback(AppOpenAdPresentationCallback callback) {
        post(callback::onAppOpenAdClosed);
    }
}
