/*
 * Callback interface for the coin dialog, with one method for each of its three outcomes.
 */
package com.fenvaro.promotion.puzzle;

/**
 * What the rewarded coin dialog reports: a reward earned, the video closed, coins spent.
 */
public interface OnRewardVideoCallBack {

    void onRewarded();

    void onRewardedVideoAdClosed();

    void onSuccessRemoveVideo();
}
