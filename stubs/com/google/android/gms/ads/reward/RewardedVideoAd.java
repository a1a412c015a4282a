// Stand-in for Google Mobile Ads' RewardedVideoAd: the life-cycle calls that AdHelper forwards.
package com.google.android.gms.ads.reward;

import android.content.Context;

/**
 * Only life-cycle methods, unlike the SDK's interface.
 */
public interface RewardedVideoAd {
    void resume(Context context);

    void pause(Context context);

    void destroy(Context context);
}
