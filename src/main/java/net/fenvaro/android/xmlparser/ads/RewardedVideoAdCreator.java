/*
 * Loads rewarded ads with the given context and reports each load's outcome to the listener from
 * the constructor.
 */
package net.fenvaro.android.xmlparser.ads;

import android.content.Context;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedVideoAdCreator {
    private final Context mContext;
    private final OnLoadRewardedAdListener mListener;

    public RewardedVideoAdCreator(Context context, ConsentStatus consentStatus, boolean isGame, OnLoadRewardedAdListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Loads a rewarded ad and reports it, or the load's error code, to the listener.
     */
    public RewardedAd createQualityRewardedVideoAd() {
        // Each call builds and loads a new ad; earlier ads are not reused.
        RewardedAd rewardedAd = new RewardedAd(mContext);
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // The listener is called without a null check, so it must be non-null.
                mListener.onRewardedAdLoaded(rewardedAd);
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                mListener.onRewardedAdFailedToLoad(errorCode);
            }
        });
        // Returned before the load finishes; the listener says when it can be used.
        return rewardedAd;
    }

    public interface OnLoadRewardedAdListener {
        void onRewardedAdLoaded(RewardedAd rewardedAd);

        void onRewardedAdFailedToLoad(int errorCode);
    }
}
