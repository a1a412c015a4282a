package net.fenvaro.android.xmlparser.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.fenvaro.promotion.puzzle.OnRewardVideoCallBack;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.SharePareUtils;
import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.param.UnlockParam;
import net.fenvaro.android.xmlparser.widget.BadgeDrawerArrowDrawable;
import net.fenvaro.promotionsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AdHelper adHelper;

    @Before
    public void setUp() {
        AdHelper.getInstance().destroy();
        adHelper = AdHelper.getInstance();
    }

    @After
    public void tearDown() {
        RewardedAd.sNoFill = false;
    }

    /**
     * Calls showInterstitialAd the given number of times and collects the 1-based numbers of the
     * calls that returned true, e.g. [1, 4, 7] for seven calls at interval 3.
     */
    private List<Integer> shownCalls(int calls) {
        List<Integer> shown = new ArrayList<>();
        for (int call = 1; call <= calls; call++) {
            if (adHelper.showInterstitialAd()) {
                shown.add(call);
            }
        }
        return shown;
    }

    @Test
    public void interstitialShowsEveryIntervalAndReportsTheCloseOnce() {
        adHelper.createInterstitialAd(context, 3);
        // With interval 3 the first call shows and then every third one, which puts the shows at
        // calls 1, 4 and 7.
        assertEquals(List.of(1, 4, 7), shownCalls(7));

        AtomicInteger closes = new AtomicInteger();
        assertTrue(adHelper.showInterstitialAdNow(closes::incrementAndGet));
        assertTrue(adHelper.showInterstitialAdNow());
        assertEquals(1, closes.get());
    }

    @Test
    public void aMissStepsTheCounterAsTheIntervalSays() {
        adHelper.createInterstitialAd(context, 3, false);
        assertTrue(adHelper.showInterstitialAd()); // count 0 shows, the ad is used up
        assertFalse(adHelper.showInterstitialAd()); // miss at 1 steps to 2
        // mCount is read by reflection, so renaming that private field breaks this test.
        assertEquals(2, (int) ReflectionHelpers.getField(adHelper, "mCount"));
        assertFalse(adHelper.showInterstitialAd()); // miss at 2 jumps to 3
        assertEquals(3, (int) ReflectionHelpers.getField(adHelper, "mCount"));
        // Creating the ad again makes one ready, and with mCount at 3, one full interval after the
        // first show, the next call shows.
        adHelper.createInterstitialAd(context, 3, false);
        assertTrue(adHelper.showInterstitialAd());
    }

    @Test
    public void exitAdIsSkippedRightAfterAShownOne() {
        adHelper.createInterstitialAd(context, 3);
        assertTrue(adHelper.showInterstitialAd());
        assertFalse(adHelper.showExitInterstitialAd());
        assertFalse(adHelper.showInterstitialAd());
        assertTrue(adHelper.showExitInterstitialAd());
        // In the first test the third plain call misses; here it must show after a shown exit ad,
        // so the exit calls are expected to move the same interval state.
        assertTrue(adHelper.showInterstitialAd());
    }

    @Test
    public void removedAdsOrAPurchaseShowNothing() {
        // Interval 1 would allow a show on every call, so each false or null below comes from the
        // flags alone.
        adHelper.createInterstitialAd(context, 1);
        SharePareUtils.setParam(context, "is_purchased", true);
        assertFalse(adHelper.showInterstitialAdNow());
        assertNull(adHelper.createAdaptiveBanner(context, new FrameLayout(context)));
        assertNull(adHelper.createLargeBanner(context, new FrameLayout(context)));
        // is_purchased is cleared before is_remove_ads is set, so the second half checks
        // remove-ads on its own.
        SharePareUtils.setParam(context, "is_purchased", false);
        SharePareUtils.setParam(context, "is_remove_ads", true);
        assertFalse(adHelper.showInterstitialAd());
        assertNull(adHelper.createNative(context, new FrameLayout(context), AdHelper.NATIVE_ADS_SMALL_SIZE));
    }

    @Test
    public void randomNativeAlternatesNativeAndLargeBanner() {
        FrameLayout parent = new FrameLayout(context);
        boolean firstIsNative = adHelper.createRandomNative(context, parent) instanceof UnifiedNativeAdView;
        // Whichever kind comes first, the kinds then alternate: if the first is native, calls 1
        // and 3 give a large banner and call 2 a native view.
        for (int i = 1; i < 4; i++) {
            boolean isNative = adHelper.createRandomNative(context, parent) instanceof UnifiedNativeAdView;
            assertEquals(firstIsNative == (i % 2 == 0), isNative);
        }
        // Idling runs the posted load callbacks; the parent must end with exactly one ad view, so
        // each load is expected to replace what the parent already held.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, parent.getChildCount());
        assertTrue(parent.getChildAt(0) instanceof UnifiedNativeAdView || parent.getChildAt(0) instanceof AdView);
    }

    /**
     * Idles the main looper so pending fragment transactions and posted loads run, then takes the
     * first fragment as the open dialog; any other fragment in the activity would break the cast
     * or pick the wrong one.
     */
    private static View dialogView(AppCompatActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        return dialog.getView();
    }

    @Test
    public void coinDialogEarnsAndSpendsCoins() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicInteger rewards = new AtomicInteger();
        AtomicInteger removals = new AtomicInteger();
        OnRewardVideoCallBack back = new OnRewardVideoCallBack() {
            public void onRewarded() { rewards.incrementAndGet(); }
            public void onRewardedVideoAdClosed() { }
            public void onSuccessRemoveVideo() { removals.incrementAndGet(); }
        };
        SharePareUtils.setParam(context, "ads_coins", 30);
        // 30 coins against a sale price of 20: the click spends them down to 10, and an unlock
        // leaves ads on.
        adHelper.showUnlockRewordedAdDialog(activity, new UnlockParam.Builder().saleCoin(20).build(), back);
        dialogView(activity).findViewById(R.id.layout_coins_enough).performClick();
        assertEquals(10, SharePareUtils.getParam(context, "ads_coins", 0));
        assertFalse(PromotionSDK.isRemoveAds(context));

        SharePareUtils.setParam(context, "ads_coins", 45);
        adHelper.showRewordedAdDialog(activity, back);
        View view = dialogView(activity);
        // 45 coins keep the remove-ads button disabled and 55 enable it, and the later spend takes
        // 55 down to 5, so that button costs 50.
        assertFalse(view.findViewById(R.id.layout_coins_enough).isEnabled());
        view.findViewById(R.id.layout_get_coins).performClick();
        // The dialog is looked up again after the video, and the checks below read the view found
        // then.
        view = dialogView(activity);
        assertEquals(1, rewards.get());
        assertEquals(55, SharePareUtils.getParam(context, "ads_coins", 0));
        assertTrue(view.findViewById(R.id.layout_coins_enough).isEnabled());

        view.findViewById(R.id.layout_coins_enough).performClick();
        assertEquals(5, SharePareUtils.getParam(context, "ads_coins", 0));
        assertTrue(PromotionSDK.isRemoveAds(context));
        // removals counts onSuccessRemoveVideo over the whole test, which covers both coin spends.
        assertEquals(2, removals.get());
    }

    @Test
    public void failedVideoShowsTheToastAndReopensTheDialog() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RewardedAd.sNoFill = true;
        adHelper.showRewordedAdDialog(activity, null);
        dialogView(activity).findViewById(R.id.layout_get_coins).performClick();
        // A dialog with the get-coins button is expected again after the failure.
        assertNotNull(dialogView(activity).findViewById(R.id.layout_get_coins));
        assertEquals(activity.getString(R.string.fenvaro_fail_to_load), ShadowToast.getTextOfLatestToast());
        // The default 5 comes back when nothing was stored, so this holds if the failed video
        // wrote no coins or wrote exactly 5.
        assertEquals(5, SharePareUtils.getParam(context, "ads_coins", 5));
    }

    @Test
    public void appOpenAdOpensNothingWhileNoneIsAvailable() {
        ((AbstractApplication) AbstractApplication.getApplication()).showAdIfAvailable();
        // Idling runs any posted AppOpenAd.load callback; afterwards the prefetcher must still
        // report no ad and no activity may have been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AbstractApplication.getAdPrefetcher().isAvailable());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void badgeIsDrawnOnlyWhileEnabledAndHidingRedraws() {
        AtomicInteger circles = new AtomicInteger();
        AtomicInteger redraws = new AtomicInteger();
        // The canvas has no bitmap; overriding drawCircle counts the badge dot instead of painting
        // it.
        Canvas canvas = new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, android.graphics.Paint paint) {
                circles.incrementAndGet();
            }
        };
        BadgeDrawerArrowDrawable badge = new BadgeDrawerArrowDrawable(new androidx.appcompat.view.ContextThemeWrapper(context,
                androidx.appcompat.R.style.Theme_AppCompat));
        // Bounds of 100 by 100 give the drawable a non-empty area to draw in.
        badge.setBounds(0, 0, 100, 100);
        // invalidateSelf hands the request to this callback, so redraws counts how often the
        // drawable asks to be redrawn.
        badge.setCallback(new android.graphics.drawable.Drawable.Callback() {
            public void invalidateDrawable(android.graphics.drawable.Drawable who) { redraws.incrementAndGet(); }
            public void scheduleDrawable(android.graphics.drawable.Drawable who, Runnable what, long when) { }
            public void unscheduleDrawable(android.graphics.drawable.Drawable who, Runnable what) { }
        });
        // A new drawable draws one circle, so the badge starts enabled; after setEnabled(false) a
        // further draw adds none, and disabling asks for exactly one redraw.
        badge.draw(canvas);
        assertEquals(1, circles.get());
        badge.setEnabled(false);
        assertEquals(1, redraws.get());
        badge.draw(canvas);
        assertEquals(1, circles.get());
    }
}
