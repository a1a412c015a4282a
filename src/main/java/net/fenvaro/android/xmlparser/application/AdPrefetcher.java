/*
 * Holds at most one app-open ad. fetchAd starts a load only when none is loading or held, the load
 * callback stores the ad, and popAppOpenAd hands it out and clears it so the next fetch can load
 * another.
 */
package net.fenvaro.android.xmlparser.application;

import android.content.Context;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import net.fenvaro.android.xmlparser.utils.SystemUtils;

/**
 * Keeps one app-open ad ready for AdPresentationActivity.
 */
public class AdPrefetcher {
    private AppOpenAd mAppOpenAd;
    /**
     * Guards against starting a second load while one is pending.
     */
    private boolean mIsLoading;

    public void fetchAd(Context context, ConsentStatus consentStatus) {
        if (mIsLoading || isAvailable()) {
            return;
        }
        mIsLoading = true;
        AppOpenAd.load(context, AbstractApplication.get(4330), new AdRequest.Builder().addTestDevice(SystemUtils.getTestDeviceId()).build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        mIsLoading = false;
                        mAppOpenAd = ad;
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(int errorCode) {
                        // Clearing the flag on failure lets the next fetchAd try again.
                        mIsLoading = false;
                    }
                });
    }

    public boolean isAvailable() {
        return mAppOpenAd != null;
    }

    /**
     * Hands the ready ad over; it can be shown once.
     */
    public AppOpenAd popAppOpenAd() {
        AppOpenAd ad = mAppOpenAd;
        // Cleared on handover, so isAvailable turns false and the same ad is never handed out
        // twice.
        mAppOpenAd = null;
        return ad;
    }
}
