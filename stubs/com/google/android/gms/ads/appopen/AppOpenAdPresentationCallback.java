// Stand-in for Google Mobile Ads' AppOpenAdPresentationCallback.
package com.google.android.gms.ads.appopen;

public abstract class AppOpenAdPresentationCallback {
    public abstract void onAppOpenAdClosed();
}
