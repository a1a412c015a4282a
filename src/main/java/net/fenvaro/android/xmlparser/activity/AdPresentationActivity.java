/*
 * Shows a prefetched app-open ad full screen: onCreate takes the ad from the application's
 * prefetcher and places it in a frame, but only when an ad is available and the user has neither
 * removed nor purchased ads. Closing the ad or pressing back clears
 * AbstractApplication.sIsShowingAd and asks the prefetcher for the next ad using the current
 * consent status. onDestroy clears the flag again and drops the view and callback references.
 */
package net.fenvaro.android.xmlparser.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback;
import com.google.android.gms.ads.appopen.AppOpenAdView;

import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.promotionsdk.R;

public class AdPresentationActivity extends Activity {
    private FrameLayout mAdFrameLayout;
    private AppOpenAdView mOpenAdView;
    private AppOpenAdPresentationCallback mOpenAdPresentationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_presentation);
        mAdFrameLayout = findViewById(R.id.layout_ad_frame);
        mOpenAdView = new AppOpenAdView(this);
        showPreAd();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AbstractApplication.sIsShowingAd = false;
        fetchAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AbstractApplication.sIsShowingAd = false;
        mAdFrameLayout = null;
        mOpenAdView = null;
        mOpenAdPresentationCallback = null;
    }

    private void fetchAd() {
        String admobInterstitialId = AbstractApplication.get(4330);
        // No fetch happens when the looked-up ad id is empty, the same guard that showPreAd uses.
        if (TextUtils.isEmpty(admobInterstitialId)) {
            return;
        }
        ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        AbstractApplication.getAdPrefetcher().fetchAd(getApplicationContext(), consentInformation.getConsentStatus());
    }

    private void showPreAd() {
        String admobInterstitialId = AbstractApplication.get(4330);
        if (TextUtils.isEmpty(admobInterstitialId)) {
            return;
        }
        // If any check fails, nothing is added and the activity stays on the empty frame until
        // back is pressed.
        if (AbstractApplication.getAdPrefetcher().isAvailable() && !PromotionSDK.isRemoveAds(this) && !PromotionSDK.isPurchased(this)) {
            mOpenAdPresentationCallback = new AppOpenAdPresentationCallback() {
                @Override
                public void onAppOpenAdClosed() {
                    // Skipped once the activity is already finishing, so a close that comes after
                    // back or finish does not fetch a second time.
                    if (!isFinishing()) {
                        AbstractApplication.sIsShowingAd = false;
                        fetchAd();
                        finish();
                    }
                }
            };
            mOpenAdView.setAppOpenAd(AbstractApplication.getAdPrefetcher().popAppOpenAd());
            mOpenAdView.setAppOpenAdPresentationCallback(mOpenAdPresentationCallback);
            // The frame is cleared first so that it holds only this ad view.
            mAdFrameLayout.removeAllViews();
            mAdFrameLayout.addView(mOpenAdView);
        }
    }
}
