// Stand-in for Google Mobile Ads' RewardedAd: a load is filled on the main thread, unless a test
// has set sNoFill; show() reports the reward and then the close, as if the user watched it through.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    /** Set by a test to have loads fail with ERROR_CODE_NO_FILL. */
    public static boolean sNoFill;

    public RewardedAd(Context context) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sNoFill) {
                callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else {
                callback.onRewardedAdLoaded();
            }
        });
    }

    /**
     * Rewards and closes within this call and ignores the activity; the SDK first plays the ad in
     * it.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        callback.onUserEarnedReward(new RewardItem() {
        });
        callback.onRewardedAdClosed();
    }
}
