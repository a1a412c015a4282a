/*
 * Splash screen base class that sets up a full-screen window, then either shows a privacy consent
 * step or runs a timed wait for an interstitial ad, and finally opens the subclass's target
 * activity and finishes. onCreate reads the permission and no-ads flags, sets the ad interval,
 * lets the subclass adjust values in initParams, asks AdHelper to create the interstitial, and
 * inflates the layout only when PromotionSDK says the splash should still be shown. The
 * asynchronous isEu callback picks the path: EU users with the splash layout get the start button
 * and consent row animated in, and everyone else gets a CountDownTimer. Each path that leaves the
 * splash runs UMConfigure.init, intentToActivity and finish, either directly or through showAds.
 */
package net.fenvaro.android.xmlparser.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.umeng.commonsdk.UMConfigure;

import java.util.Locale;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.ads.AdHelper;
import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.promotionsdk.R;

public abstract class AbstractLaunchActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    protected RelativeLayout mContainer;
    protected LinearLayout mPrivacyLayout;
    protected AppCompatCheckBox mCheckBox;
    protected Button mStartButton;
    /**
     * Created only on the non-consent path of the isEu callback, so it can still be null when
     * onDestroy runs.
     */
    CountDownTimer mCountDownTimer;
    /**
     * Read once in onCreate; when true, every path skips showAds and goes straight to the target
     * activity.
     */
    boolean mIsEnterWithoutAds;
    /**
     * Passed to AdHelper.createInterstitialAd after initParams runs, so subclasses can change it
     * there.
     */
    protected boolean mIsReloadAds = true;
    /**
     * Cached in onCreate; showAds uses it to decide whether the target opens before the ad or from
     * the ad's callback.
     */
    private boolean mIsPermissionGranted;

    /**
     * Timer bounds in milliseconds: the timer runs for mMaxLastTime, and an ad may interrupt it
     * only once mMaxLastTime minus mMinLastTime or less remains, so with 2500 and 1000 an early ad
     * can appear only after about 1000 ms and the splash ends by 2500 ms.
     */
    protected long mMaxLastTime = 2500;
    protected long mMinLastTime = 1000;
    /**
     * Overwritten in onCreate before initParams: 4 when the application's store() returns 0,
     * otherwise 6, and 4 when the application is not an AbstractApplication.
     */
    protected int mAdShowInterval = 4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent that brings an existing task to the front finishes this extra
        // instance at once and skips the rest of setup.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
                finish();
                return;
            }
        }
        //启动页是否每次都显示
        boolean isShowSplashAgain = PromotionSDK.isSplashShowAgain(AbstractLaunchActivity.this);
        // Without the splash layout, initView is skipped and the view fields stay null, which is
        // why the isEu callback checks isShowSplashAgain before touching them.
        if (isShowSplashAgain) {
            setContentView(getLayoutId());
        }
        // On Lollipop and later the content is drawn behind a transparent navigation bar, and from
        // Android P also into the display cutout on the short edges; KitKat falls back to a
        // translucent navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            //清除半透明导航栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //内容显示在navigation bar之下
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        mIsPermissionGranted = isPermissionGranted();
        mIsEnterWithoutAds = isEnterWithoutAds();
        if (getApplication() instanceof AbstractApplication) {
            mAdShowInterval = ((AbstractApplication) getApplication()).store() == 0 ? 4 : 6;
        } else {
            mAdShowInterval = 4;
        }
        // Runs after mAdShowInterval is set and before the interstitial is created, so values
        // changed here reach AdHelper and the timer.
        initParams();
        AdHelper.getInstance().createInterstitialAd(this, mAdShowInterval, mIsReloadAds);
        if (isShowSplashAgain) {
            initView();
        }
        // 判断是否需要显示隐私政策提示信息
        PromotionSDK.isEu(this, isEu -> {
            // On this path no timer runs; the user must check the privacy box and tap the start
            // button to leave.
            if (isEu && isShowSplashAgain) {
                // If either view is already visible, the consent UI counts as shown and the
                // slide-in animation is not restarted.
                if (mPrivacyLayout.getVisibility() == View.VISIBLE || mStartButton.getVisibility() == View.VISIBLE) {
                    return;
                }
                mStartButton.setVisibility(View.VISIBLE);
                mPrivacyLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
                mStartButton.startAnimation(animation);
                mPrivacyLayout.startAnimation(animation);
            } else {
                // Ticks every 200 ms. With the defaults, only ticks with 1500 ms or less remaining
                // may show a loaded ad, so an early ad appears between about 1000 and 2500 ms
                // after start.
                mCountDownTimer = new CountDownTimer(mMaxLastTime, 200) {
                    // Set when a tick has already shown the ad, so onFinish neither shows it again
                    // nor opens the target a second time.
                    boolean isCanceled = false;

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!mIsEnterWithoutAds && !isCanceled && millisUntilFinished <= mMaxLastTime - mMinLastTime &&
                                AdHelper.getInstance().isInterstitialAdLoaded()) {
                            // Cancelled before showAds so no further ticks run while the activity
                            // is finishing.
                            mCountDownTimer.cancel();
                            isCanceled = true;
                            showAds();
                        }
                    }

                    @Override
                    public void onFinish() {
                        //防止多次显示广告
                        if (isCanceled) {
                            return;
                        }
                        // At the full duration, a loaded ad is still shown; with no ad loaded, or
                        // when ads are skipped, the target opens directly.
                        if (!mIsEnterWithoutAds && AdHelper.getInstance().isInterstitialAdLoaded()) {
                            showAds();
                        } else {
                            UMConfigure.init(AbstractLaunchActivity.this.getApplicationContext(), null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
                            intentToActivity();
                            finish();
                        }
                    }
                };
                mCountDownTimer.start();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applied on each focus gain to keep the status and navigation bars hidden; sticky
        // immersive mode lets a swipe reveal them only briefly.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    ;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_start) {
            //按钮被点击后,启动页不再每次显示
            PromotionSDK.setSplashShowAgain(AbstractLaunchActivity.this, false);
            // Same decision as at the timer's end: show the loaded interstitial unless ads are
            // skipped, otherwise open the target directly.
            if (!mIsEnterWithoutAds && AdHelper.getInstance().isInterstitialAdLoaded()) {
                showAds();
            } else {
                UMConfigure.init(this.getApplicationContext(), null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
                intentToActivity();
                finish();
            }
        } else if (view.getId() == R.id.ll_privacy) {
            // Tapping anywhere on the privacy row toggles the checkbox, which then runs
            // onCheckedChanged to enable or disable the start button.
            mCheckBox.toggle();
        } else if (view.getId() == R.id.tv_privacy_policy) {
            try {
                String privacyUrl = "http://docs.example/protocol/privacy.txt";
                // The policy address depends on the default locale's country: CN picks the
                // alternate address, any other country keeps the default one.
                if (TextUtils.equals(Locale.getDefault().getCountry().toUpperCase(), "CN")) {
                    privacyUrl = "https://docs.example/china/privacyPolicy.txt";
                }
                Intent intent = new Intent(this, PrivacyActivity.class);
                intent.putExtra("privacy_url", privacyUrl);
                startActivity(intent);
            } catch (Exception e) {
                // A failure to start PrivacyActivity is only logged, and the splash stays as it
                // was.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.cb_privacy) {
            // The start button is enabled only while the privacy box is checked, and its text
            // colour switches to match.
            mStartButton.setEnabled(isChecked);
            mStartButton.setTextColor(isChecked ? ContextCompat.getColor(this, R.color.splashButtonTextColor) :
                    ContextCompat.getColor(this, R.color.splashButtonDisableTextColor));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from opening the target after the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * A subclass may return another layout, but initView expects it to contain the container,
     * privacy row, checkbox, policy text and start button ids.
     */
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    protected void initView() {
        mContainer = findViewById(R.id.container);
        mPrivacyLayout = findViewById(R.id.ll_privacy);
        mCheckBox = findViewById(R.id.cb_privacy);
        TextView policyTv = findViewById(R.id.tv_privacy_policy);
        mStartButton = findViewById(R.id.btn_start);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String hint = getString(R.string.fenvaro_setting_privacypolicy_title);
        builder.append(hint);
        // Underlines the whole policy title so it reads as a link.
        builder.setSpan(new UnderlineSpan(), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyTv.setText(builder);
        mPrivacyLayout.setOnClickListener(this);
        mStartButton.setOnClickListener(this);
        policyTv.setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(this);

        // A negated attribute in a state set means not in that state, so the first entry covers
        // unchecked and the second checked, matching the two colours in order.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };
        int[] colors = new int[]{
                ContextCompat.getColor(this, R.color.splashCheckBoxUnCheckColor),
                ContextCompat.getColor(this, R.color.splashCheckBoxCheckColor)
        };
        ColorStateList csl = new ColorStateList(states, colors);
        CompoundButtonCompat.setButtonTintList(mCheckBox, csl);
        // Syncs the button with the checkbox's initial state, since onCheckedChanged runs only on
        // changes.
        mStartButton.setEnabled(mCheckBox.isChecked());
    }

    // 是否需要直接进入（不显示广告）
    protected abstract boolean isEnterWithoutAds();

    // 需要申请的权限
    protected abstract String[] getPermissions();

    // 进入的Activity类
    protected abstract Class getActivityClass();

    // 初始化自定义参数，根据实际需要在子类中实现
    protected void initParams() {
    }

    /**
     * Returns true when the subclass asks for no permissions or the device is below Android M;
     * otherwise returns false at the first permission not granted, and true when all are granted.
     */
    protected boolean isPermissionGranted() {
        String[] permissions = getPermissions();
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    protected void intentToActivity() {
        Intent intent = new Intent(this, getActivityClass());
        startActivity(intent);
        // Passing 0 for both animations shows the target without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * With permissions granted, the target starts first and the ad shows over it; otherwise the
     * callback given to showInterstitialAd opens the target, and UMConfigure.init runs just before
     * the target opens on either branch.
     */
    final void showAds() {
        if (mIsPermissionGranted) {
            UMConfigure.init(this.getApplicationContext(), null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
            intentToActivity();
            AdHelper.getInstance().showInterstitialAd();
            finish();
        } else {
            AdHelper.getInstance().showInterstitialAd(() -> {
                UMConfigure.init(this.getApplicationContext(), null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
                intentToActivity();
                finish();
            });
        }
    }
}
