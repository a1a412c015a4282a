/*
 * Builds and shows AdMob ads for an app: native and banner views, one shared interstitial, and
 * rewarded videos offered through a coin dialog. The singleton holds the interstitial, the show
 * counter and the interval, so createInterstitialAd or createGameInterstitialAd must run before
 * any show method can return true. Most create methods return null once PromotionSDK reports ads
 * removed or the app purchased. Loading and rendering are handed to NativeAdCreator,
 * BannerAdCreator, InterstitialAdCreator and RewardedVideoAdCreator. Rewarded-video coins and the
 * remove-ads flag are persisted through SharePareUtils under "ads_coins" and "is_remove_ads".
 */
package net.fenvaro.android.xmlparser.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.promotion.puzzle.OnRewardVideoCallBack;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fenvaro.android.xmlparser.OnBannerAdsCallBack;
import net.fenvaro.android.xmlparser.OnInterstitialAdCallBack;
import net.fenvaro.android.xmlparser.OnNativeAdsCallBack;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.SharePareUtils;
import net.fenvaro.android.xmlparser.param.UnlockParam;
import net.fenvaro.android.xmlparser.utils.SystemUtils;
import net.fenvaro.android.xmlparser.widget.dialog.CommonDialog;
import net.fenvaro.android.xmlparser.widget.dialog.DialogHelper;
import net.fenvaro.promotionsdk.R;

public class AdHelper {
    /**
     * Used both as the native theme passed on and as a state value in createRandomNative, where it
     * means a native ad comes next.
     */
    public static final int NATIVE_ADS_MEDIUM_SIZE = 0;
    /**
     * In createRandomNative this value means the next call builds a large banner, not a small
     * native ad.
     */
    public static final int NATIVE_ADS_SMALL_SIZE = 1;

    /**
     * Cleared by destroy, so the next getInstance call builds a fresh helper with its counter and
     * alternation state reset.
     */
    private static AdHelper INSTANCE;

    /**
     * Show interval set by each createInterstitialAd call and used as a modulus in the show
     * methods, so it must be non-zero or those calls throw ArithmeticException.
     */
    private int mAdShowInterval;
    /**
     * Counts eligible showInterstitialAd calls. It starts at 0, so the first loaded call shows an
     * ad.
     */
    private int mCount;
    /**
     * Application context kept from the last createInterstitialAd call. While it is null, every
     * show method returns false without touching the ad.
     */
    private Context mContext;

    /**
     * One-shot listener for the current interstitial. It is set when an ad is shown and cleared
     * after it fires on close.
     */
    private OnAdCallback mOnAdCallback;

    /**
     * Sentinel meaning no start has been picked yet for the native/banner alternation.
     */
    private int mPrevNative = Integer.MIN_VALUE;

    /**
     * Filled asynchronously by the creator's getInterstitialAd callback. A later create call
     * replaces it, and resetInterstitialAd or destroy clears it.
     */
    private InterstitialAd mInterstitialAd;

    private RewardedVideoAd rewardedVideoAd;

    /* private constructor */
    private AdHelper() {

    }

    /**
     * The method is synchronized, so the inner check only repeats the same guard. The first caller
     * creates the instance, and later callers get the same one until destroy clears it.
     */
    public static synchronized AdHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (AdHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * @param context      Context.
     * @param parent       The ViewGroup you want to put the native ad view into.
     * @param theme_layout Native ad type passed to NativeAdCreator.
     */
    @Nullable
    public UnifiedNativeAdView createNative(Context context, ViewGroup parent, int theme_layout) {
        return createNative(context, parent, theme_layout, null);
    }


    /**
     * @param context             Context.
     * @param parent              The ViewGroup you want to put the native ad view into.
     * @param theme_layout        Native ad type passed to NativeAdCreator.
     * @param onNativeAdsCallBack Native ad callback.
     */
    @Nullable
    public UnifiedNativeAdView createNative(Context context, ViewGroup parent, int theme_layout, OnNativeAdsCallBack onNativeAdsCallBack) {
        // A null consent status is passed on to the creator unchanged.
        return createNative(context, parent, null, theme_layout, onNativeAdsCallBack);
    }

    public UnifiedNativeAdView createNative(Context context, ViewGroup parent, ConsentStatus consentStatus, int theme_layout, OnNativeAdsCallBack onNativeAdsCallBack) {
        // Unlike the banner methods, a null context or parent returns null here instead of
        // throwing. The remove-ads and purchased flags are read from the application context.
        if (context == null || parent == null || PromotionSDK.isRemoveAds(context.getApplicationContext())
                || PromotionSDK.isPurchased(context.getApplicationContext())) {
            return null;

        }
        // The creator receives the fixed value 2 and the test device ID and returns the native
        // view, or null.
        return NativeAdCreator.createNativeContentAds(context, parent, consentStatus, theme_layout, 2, SystemUtils.getTestDeviceId(), onNativeAdsCallBack);
    }

    /**
     * @param context  Context.
     * @param parent   The ViewGroup you want to put the native ad view into.
     * @param style    Native ad parameters.
     * @param callBack Native ad callback.
     */
    @Nullable
    public UnifiedNativeAdView createNative(Context context, ViewGroup parent, int theme_layout, AdsParam style, OnNativeAdsCallBack callBack) {
        return createNative(context, parent, null, theme_layout, style, callBack);
    }


    /**
     * @param context      Context.
     * @param parent       The ViewGroup you want to put the native ad view into.
     * @param theme_layout Native ad type passed to NativeAdCreator.
     * @param style        Native ad parameters.
     * @param callBack     Native ad callback.
     */
    @Nullable
    public UnifiedNativeAdView createNative(Context context, ViewGroup parent, ConsentStatus consentStatus, int theme_layout, AdsParam style, OnNativeAdsCallBack callBack) {
        if (context == null || parent == null || PromotionSDK.isRemoveAds(context.getApplicationContext())
                || PromotionSDK.isPurchased(context.getApplicationContext())) {
            return null;
        }
        // Same guard as the overload without a style. The AdsParam is passed through to the
        // creator along with the callback.
        return NativeAdCreator.createNativeContentAds(context, parent, consentStatus, theme_layout, 2, SystemUtils.getTestDeviceId(), style, callBack);
    }



    /**
     * Full-width SmartBanner
     */
    public AdView createSmartBanner(Context context, ViewGroup container) {
        return createSmartBanner(context, container, null);
    }

    public AdView createSmartBanner(Context context, ViewGroup container, ConsentStatus consentStatus) {
        return createSmartBanner(context, container, consentStatus, null);
    }

    @Nullable
    public AdView createSmartBanner(Context context, ViewGroup container, ConsentStatus consentStatus, OnBannerAdsCallBack onBannerAdsCallBack) {
        // The context is dereferenced with no null check, so a null context throws
        // NullPointerException, unlike createNative.
        if (PromotionSDK.isRemoveAds(context.getApplicationContext())
                || PromotionSDK.isPurchased(context.getApplicationContext())) {
            return null;
        }

        // The application context is passed so the banner does not keep the caller's activity.
        return BannerAdCreator
                .createAutoQualityBanner(
                        context.getApplicationContext(),
                        container,
                        consentStatus,
                        SystemUtils.getTestDeviceId(),
                        false,
                        false,
                        AdSize.SMART_BANNER,
                        onBannerAdsCallBack);
    }

    public AdView createGameSmartBanner(Context context, ViewGroup container, ConsentStatus consentStatus) {
        return createGameSmartBanner(context, container, consentStatus, null);
    }

    public AdView createGameSmartBanner(Context context, ViewGroup container, ConsentStatus consentStatus, OnBannerAdsCallBack onBannerAdsCallBack) {
        if (PromotionSDK.isRemoveAds(context.getApplicationContext())
                || PromotionSDK.isPurchased(context.getApplicationContext())) {
            return null;
        }

        // Identical to createSmartBanner except that the first boolean flag is true, which is also
        // the only difference in the other game variants.
        return BannerAdCreator
                .createAutoQualityBanner(
                        context.getApplicationContext(),
                        container,
                        consentStatus,
                        SystemUtils.getTestDeviceId(),
                        true,
                        false,
                        AdSize.SMART_BANNER,
                        onBannerAdsCallBack);
    }

    public AdView createGameAdaptiveBanner(Context context, ViewGroup container, ConsentStatus consentStatus) {
        if (PromotionSDK.isRemoveAds(context.getApplicationContext())
                || PromotionSDK.isPurchased(context.getApplicationContext())) {
            return null;
        }

        // The adaptive size is computed from the caller's context, and this method always passes a
        // null banner callback.
        return BannerAdCreator
                .createAutoQualityBanner(
                        context.getApplicationContext(),
                        container,
                        consentStatus,
                        SystemUtils.getTestDeviceId(),
                        true,
                        false,
                        BannerAdCreator.getAdaptiveAdSize(context),
                        null);
    }

    // Adaptive Banner
    public AdView createAdaptiveBanner(Context context, ViewGroup container) {
        return createAdaptiveBanner(context, container, null, null);
    }

    public AdView createAdaptiveBanner(Context context, ViewGroup container, ConsentStatus consentStatus) {
        return createAdaptiveBanner(context, container, consentStatus, null);
    }

    public AdView createAdaptiveBanner(Context context, ViewGroup container, OnBannerAdsCallBack onBannerAdsCallBack) {
        return createAdaptiveBanner(context, container, null, onBannerAdsCallBack);
    }

    public AdView createAdaptiveBanner(Context context, ViewGroup container, ConsentStatus consentStatus, OnBannerAdsCallBack onBannerAdsCallBack) {
        if (PromotionSDK.isRemoveAds(context.getApplicationContext())
                || PromotionSDK.isPurchased(context.getApplicationContext())) {
            return null;
        }

        return BannerAdCreator
                .createAutoQualityBanner(
                        context.getApplicationContext(),
                        container,
                        consentStatus,
                        SystemUtils.getTestDeviceId(),
                        false,
                        false,
                        BannerAdCreator.getAdaptiveAdSize(context),
                        onBannerAdsCallBack);
    }

    // LargeBanner(size: full width x height 250)
    public AdView createLargeBanner(Context context, ViewGroup container) {
        return createLargeBanner(context, container, null);
    }

    public AdView createLargeBanner(Context context, ViewGroup container, OnBannerAdsCallBack onBannerAdsCallBack) {
        return createLargeBanner(context, container, null, onBannerAdsCallBack);
    }

    // LargeBanner(size: full width x height 250)
    public AdView createLargeBanner(Context context, ViewGroup container, ConsentStatus consentStatus, OnBannerAdsCallBack onBannerAdsCallBack) {
        if (PromotionSDK.isRemoveAds(context.getApplicationContext())
                || PromotionSDK.isPurchased(context.getApplicationContext())) {
            return null;
        }

        // This is the only banner method that passes the caller's context as given rather than its
        // application context. The second boolean flag is true only here.
        return BannerAdCreator
                .createAutoQualityBanner(
                        context,
                        container,
                        consentStatus,
                        SystemUtils.getTestDeviceId(),
                        false,
                        true,
                        new AdSize(-1, 250),
                        onBannerAdsCallBack);
    }

    public ViewGroup createRandomNative(Context context, ViewGroup parent) {
        return createRandomNative(context, parent, null);
    }

    public ViewGroup createRandomNative(Context context, ViewGroup parent, AdsParam style) {
        return createRandomNative(context, parent, style, null, null);
    }

    public ViewGroup createRandomNative(Context context, ViewGroup parent, AdsParam style,
                                        OnNativeAdsCallBack onNativeAdsCallBack, OnBannerAdsCallBack onBannerAdsCallBack) {
        // The start is chosen once per helper instance. Seeding with the current time makes it 0
        // or 1 at random, so a first call may give either a native ad or a banner.
        if (mPrevNative == Integer.MIN_VALUE) {
            Random random = new Random();
            random.setSeed(System.currentTimeMillis());
            mPrevNative = random.nextInt(2);
        }

        ViewGroup nativeAdView;
        // Alternates a medium native (theme 0) with a large banner, e.g. a random start of 1 gives
        // banner, native, banner. Because the helper is a singleton, every caller shares the
        // alternation. Both branches return null when ads are removed or purchased.
        if (mPrevNative == NATIVE_ADS_MEDIUM_SIZE) {
            nativeAdView = createNative(context, parent, NATIVE_ADS_MEDIUM_SIZE, style, onNativeAdsCallBack);
            mPrevNative = NATIVE_ADS_SMALL_SIZE;
        } else {
            nativeAdView = createLargeBanner(context, parent, onBannerAdsCallBack);
            mPrevNative = NATIVE_ADS_MEDIUM_SIZE;
        }
        return nativeAdView;
    }

    public void createInterstitialAd(Context context, int interval) {
        createInterstitialAd(context, interval, true);
    }

    public void createInterstitialAd(Context context, ConsentStatus consentStatus, int interval) {
        createInterstitialAd(context, consentStatus, interval, true);
    }

    public void createInterstitialAd(Context context, int interval, boolean isAutoLoad) {
        createInterstitialAd(context, null, interval, isAutoLoad);
    }

    public void createInterstitialAd(Context context, ConsentStatus consentStatus, int interval, boolean isAutoLoad) {
        // The context and interval are stored before the ads check, so the show methods can read
        // them even when no ad gets created.
        mContext = context.getApplicationContext();

        mAdShowInterval = interval;

        if (!PromotionSDK.isRemoveAds(context.getApplicationContext())
                || PromotionSDK.isPurchased(context.getApplicationContext())) {
            try {
                // Exceptions from the creator are caught and printed, so a failed setup leaves
                // mInterstitialAd null and isInterstitialAdLoaded false.
                InterstitialAdCreator.createAutoQualityInterstitialAd(context.getApplicationContext(), consentStatus, SystemUtils.getTestDeviceId(), isAutoLoad, false,

                        new OnInterstitialAdCallBack() {
                            @Override
                            public void getInterstitialAd(InterstitialAd interstitialAd) {
                                // May run after this method has returned, once the creator has
                                // built the ad. It overwrites any interstitial stored before.
                                mInterstitialAd = interstitialAd;
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                // The listener is cleared after firing, so each show notifies only
                                // the callback passed for that show.
                                if (mOnAdCallback != null) {
                                    mOnAdCallback.onInterstitialAdClosed();
                                    mOnAdCallback = null;
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void createGameInterstitialAd(Context context, ConsentStatus consentStatus, int interval, boolean isAutoLoad) {
        mContext = context.getApplicationContext();

        mAdShowInterval = interval;

        if (!PromotionSDK.isRemoveAds(context.getApplicationContext())
                || PromotionSDK.isPurchased(context.getApplicationContext())) {
            try {
                // Same flow as createInterstitialAd, with the creator's last boolean set to true
                // for the game variant. It writes the same shared fields.
                InterstitialAdCreator.createAutoQualityInterstitialAd(context.getApplicationContext(), consentStatus, SystemUtils.getTestDeviceId(), isAutoLoad, true,

                        new OnInterstitialAdCallBack() {
                            @Override
                            public void getInterstitialAd(InterstitialAd interstitialAd) {
                                mInterstitialAd = interstitialAd;
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                // Same one-shot delivery as the non-game close handler.
                                if (mOnAdCallback != null) {
                                    mOnAdCallback.onInterstitialAdClosed();
                                    mOnAdCallback = null;
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param activity FragmentActivity.
     * @param param    Unlock function setting.
     * @param back    Reward callback.
     */
    public void showUnlockRewordedAdDialog(@NonNull FragmentActivity activity,
                                           @NonNull UnlockParam param, OnRewardVideoCallBack back) {
        showUnlockRewordedAdDialog(activity, null, param, back);
    }

    public void showUnlockRewordedAdDialog(@NonNull FragmentActivity activity, ConsentStatus consentStatus,
                                           @NonNull UnlockParam param, OnRewardVideoCallBack back) {
        // Passing false for isRemoveAds means the unlock dialog still appears after ads were
        // removed with coins. Only a purchase suppresses it.
        showRewordedAdDialog(activity, consentStatus, param, false, back);
    }

    /**
     * @param activity FragmentActivity.
     * @param back    Reward callback.
     */
    public void showRewordedAdDialog(@NonNull FragmentActivity activity, OnRewardVideoCallBack back) {
        showRewordedAdDialog(activity, null, back);
    }

    public void showRewordedAdDialog(@NonNull FragmentActivity activity, ConsentStatus consentStatus, OnRewardVideoCallBack back) {
        // Passing true lets the remove-ads flag suppress this dialog as well as a purchase.
        showRewordedAdDialog(activity, consentStatus, null, true, back);
    }

    final void showRewordedAdDialog(@NonNull FragmentActivity activity, ConsentStatus consentStatus, UnlockParam param,
                                    boolean isRemoveAds, OnRewardVideoCallBack back) {

        // A purchase always suppresses the dialog. The remove-ads flag suppresses it only when the
        // caller asked for that through isRemoveAds.
        if ((PromotionSDK.isRemoveAds(activity) && isRemoveAds)
                || PromotionSDK.isPurchased(activity)) {
            return;
        }
        Context context = activity.getApplicationContext();

        // The click and ad callbacks can outlive the activity, so they reach it only through this
        // weak reference and check it for null before each use.
        WeakReference<FragmentActivity> activityRef = new WeakReference<>(activity);

        // A coin snapshot taken when the dialog opens, defaulting to 5 without a param or to the
        // param's default coin. Later rewards and spending compute from this snapshot, not from a
        // fresh read.
        int originalCoin = (int) SharePareUtils.getParam(activity, "ads_coins", param == null ? 5 : param.getDefaultCoin());

        // The dialog is shown right away on the activity's fragment manager, which is still
        // strongly held here. The lambda handles two buttons: watch a video for coins, or spend
        // coins.
        DialogHelper.createRewardedVideoDialog(activity, param, originalCoin, clickedId -> {
            if (clickedId == R.id.layout_get_coins) {

                // The user may tap after the activity has been destroyed. In that case nothing is
                // loaded.
                if (activityRef.get() == null) return;

                // An atomic holder is used because the lambda can't reassign a captured local. The
                // loading dialog's cancel sets it so a late-loading ad is not shown.
                AtomicBoolean isUserCancel = new AtomicBoolean(false);

                CommonDialog loadingDialog = DialogHelper.createRewardedVideoLoadingDialog(new CommonDialog.DialogCancelCallback() {
                    @Override
                    public void onCancel() {
                        isUserCancel.set(true);
                    }
                });
                loadingDialog.show(activityRef.get().getSupportFragmentManager(), RewardedVideoAdCreator.class.getCanonicalName() + "_Loading");

                WeakReference<CommonDialog> dialogRef = new WeakReference<>(loadingDialog);

                // Sound is turned on for the video, and both the close and failure paths mute the
                // app again.
                MobileAds.setAppMuted(false);
                // The activity's application context is used to load, so the load request does not
                // hold the activity.
                createRewardedAd(activityRef.get().getApplicationContext(), consentStatus, new RewardedVideoAdCreator.OnLoadRewardedAdListener() {
                    @Override
                    public void onRewardedAdLoaded(RewardedAd rewardedAd) {
                        // The loading dialog is dismissed whether or not the ad is then shown.
                        // Allowing state loss avoids an exception if the activity has already
                        // saved its state.
                        if (dialogRef.get() != null) {
                            dialogRef.get().dismissAllowingStateLoss();
                        }

                        // The ad is shown only if the activity still exists and the user did not
                        // cancel loading. Otherwise the loaded ad is dropped.
                        if (activityRef.get() != null && !isUserCancel.get()) {
                            rewardedAd.show(activityRef.get(), new RewardedAdCallback() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    // The reward adds 10 to the snapshot from when the dialog
                                    // opened. For example, 5 coins become 15, even if the stored
                                    // value changed in between.
                                    int coins = originalCoin + 10;
                                    SharePareUtils.setParam(context, "ads_coins", coins);
                                    if (back != null) {
                                        back.onRewarded();
                                    }
                                }

                                @Override
                                public void onRewardedAdClosed() {
                                    super.onRewardedAdClosed();

                                    MobileAds.setAppMuted(true);

                                    if (back != null) {
                                        back.onRewardedVideoAdClosed();
                                    }
                                    if (activityRef.get() != null) {
                                        // After the video closes, the dialog is opened again
                                        // through the same method, so it re-reads the updated coin
                                        // count and applies the same guards.
                                        showRewordedAdDialog(activityRef.get(), consentStatus, param, isRemoveAds, back);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        // Muting happens before the activity check, so sound is restored even when
                        // the activity is gone.
                        MobileAds.setAppMuted(true);
                        if (dialogRef.get() != null) {
                            dialogRef.get().dismissAllowingStateLoss();
                        }

                        if (activityRef.get() != null && !isUserCancel.get()) {
                            // On failure the user sees a toast and the dialog again. If the user
                            // cancelled loading, nothing more is shown.
                            Toast.makeText(activityRef.get(), activityRef.get().getString(R.string.fenvaro_fail_to_load), Toast.LENGTH_SHORT).show();

                            showRewordedAdDialog(activityRef.get(), consentStatus, param, isRemoveAds, back);
                        }
                    }
                });
            } else if (clickedId == R.id.layout_coins_enough) {
                // Without a param, spending costs 50 coins and turns on the remove-ads flag. With
                // a param, the param's sale coin is subtracted and the flag is left alone. For
                // example, 60 coins with no param leaves 10.
                if (param == null) {
                    SharePareUtils.setParam(context, "ads_coins", originalCoin - 50);
                    SharePareUtils.setParam(context, "is_remove_ads", true);
                } else {
                    SharePareUtils.setParam(context, "ads_coins", originalCoin - param.getSaleCoin());
                }

                if (back != null) {
                    // Runs after the coins are written, for either kind of spend.
                    back.onSuccessRemoveVideo();
                }
            }
        }).show(activityRef.get().getSupportFragmentManager(), RewardedVideoAdCreator.class.getCanonicalName());
    }

    public RewardedAd createRewardedAd(Context context, RewardedVideoAdCreator.OnLoadRewardedAdListener listener) {
        return createRewardedAd(context, null, listener);
    }

    public RewardedAd createRewardedAd(Context context, ConsentStatus consentStatus, RewardedVideoAdCreator.OnLoadRewardedAdListener listener) {
        // A new creator is built on every call, and the load result reaches the caller only
        // through the listener. The third argument is false for the non-game variant.
        return new RewardedVideoAdCreator(context, consentStatus, false, listener).createQualityRewardedVideoAd();
    }

    public RewardedAd createGameRewardedAd(Context context, RewardedVideoAdCreator.OnLoadRewardedAdListener listener) {
        return createGameRewardedAd(context, null, listener);
    }

    public RewardedAd createGameRewardedAd(Context context, ConsentStatus consentStatus, RewardedVideoAdCreator.OnLoadRewardedAdListener listener) {
        // Differs from createRewardedAd only in passing true to the creator.
        return new RewardedVideoAdCreator(context, consentStatus, true, listener).createQualityRewardedVideoAd();
    }

    public void onVideoAdResume(Context context) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(context);
        }
    }

    public void onVideoAdPause(Context context) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(context);
        }
    }

    public void onVideoAdDestroy(Context context) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(context);
        }
    }

    public boolean isInterstitialAdCreated() {
        return mInterstitialAd != null;
    }

    public boolean isInterstitialAdLoaded() {
        // True only after the creator has delivered an ad and that ad reports it has finished
        // loading.
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    public boolean showInterstitialAd() {
        return showInterstitialAd(null);
    }

    public boolean showInterstitialAd(OnAdCallback onAdCallback) {
        boolean isShowing = false;

        // The guard needs a prior createInterstitialAd call, and it does nothing once ads are
        // removed or purchased.
        if (mContext != null && !PromotionSDK.isRemoveAds(mContext)
                && !PromotionSDK.isPurchased(mContext.getApplicationContext())) {
            if (isInterstitialAdLoaded()) {
                // With interval 3 and the ad loaded, counts 0, 3, 6 show an ad, while counts 1 and
                // 2 only advance. Each loaded call increments the count whether or not it shows.
                if (mCount % mAdShowInterval == 0) {
                    // The callback is stored only when an ad is actually shown, and it is
                    // delivered by the close handler set up at creation.
                    mOnAdCallback = onAdCallback;
                    mInterstitialAd.show();
                    isShowing = true;
                }
                mCount++;
            } else {
                // Not loaded yet: advance the counter mid-interval, otherwise make the next call eligible to show
                if (mCount % mAdShowInterval < mAdShowInterval - 1 && mCount % mAdShowInterval != 0) {
                    mCount++;
                } else {
                    mCount = mAdShowInterval;
                }
            }
        }

        return isShowing;
    }

    public boolean showInterstitialAdNow() {
        return showInterstitialAdNow(null);
    }

    /**
     * Ignores the counter entirely and neither reads nor advances it, so it does not shift the
     * showInterstitialAd schedule.
     */
    public boolean showInterstitialAdNow(OnAdCallback onAdCallback) {
        boolean isShowing = false;

        if (mContext != null && !PromotionSDK.isRemoveAds(mContext)
                && !PromotionSDK.isPurchased(mContext.getApplicationContext())) {
            if (isInterstitialAdLoaded()) {
                mOnAdCallback = onAdCallback;
                mInterstitialAd.show();
                isShowing = true;
            }
        }

        return isShowing;
    }

    public boolean showExitInterstitialAd() {
        boolean isShowing = false;
        if (mContext != null && !PromotionSDK.isRemoveAds(mContext)
                && !PromotionSDK.isPurchased(mContext.getApplicationContext())) {
            // A remainder of 1 means the previous counted call had just shown an ad, so an exit ad
            // right after it is skipped. For example, interval 3 and count 4 return false. With
            // interval 1, the remainder is always 0, so this never skips.
            if (mCount % mAdShowInterval == 1) {
                return false;
            } else {
                if (isInterstitialAdLoaded()) {
                    // The stored callback is not replaced here, so any listener left from an
                    // earlier show is the one notified on close.
                    mInterstitialAd.show();
                    isShowing = true;
                    mCount++;
                }
            }
        }

        return isShowing;
    }

    public void resetInterstitialAd() {
        // Only the ad reference is dropped, and the counter, interval and context stay as they
        // are.
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
        if (mOnAdCallback != null) {
            mOnAdCallback = null;
        }
        // Clearing the singleton means getInstance returns a new helper with count 0 and no
        // context, so createInterstitialAd must run again before any show.
        INSTANCE = null;
    }
}
