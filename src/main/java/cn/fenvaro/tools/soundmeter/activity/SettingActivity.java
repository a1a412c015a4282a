/*
 * Settings screen that loads five boolean flags from sharedPreferences, binds them to checkboxes
 * and switches, and writes each change straight back with apply(). onCreate reads the flags before
 * initViews, so the widgets start from the stored values; onClick then flips a flag, saves it and
 * updates its widget. The master warning flag "isEnableWarning" is kept in step with the vibrate
 * and voice flags, and setIsEnableWarning greys out or re-enables the rows that depend on it. A
 * single-choice dialog picks a warning level and saves its list position as "index" and its
 * decibel value as the float "vibrate". A promotion list, once delivered to onAppInfoLoaded,
 * drives a gift item in the toolbar menu.
 */
package cn.fenvaro.tools.soundmeter.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.fenvaro.tools.soundmeter.R;
import cn.fenvaro.tools.soundmeter.app.BaseActivity;

import java.util.ArrayList;

import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.LoadAppInfoListener;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

public class SettingActivity extends BaseActivity implements LoadAppInfoListener {
    private RelativeLayout screenLayout, mediaLayout, vibrateLayout, enableVibrateLayout, enableVoiceLayout, enableWarningLayout;
    private CheckBox checkBox, mediaCheckBox, enableWarningCheckBox;
    private Switch enableVibrateSwitch, enableVoiceSwitch;
    private GiftSwitchView giftSwitchView;
    private boolean isMedia;
    private boolean isScreenOn;
    private boolean isEnableVibrate;

    /**
     * When either sub-flag is toggled, isEnableWarning is recomputed as isEnableVibrate ||
     * isEnableVoice, but the master toggle flips it on its own without touching the sub-flags.
     */
    private boolean isEnableVoice;
    private boolean isEnableWarning;
    TextView vibrateValueTv;
    private TextView selectWarningValueTextView;
    private TextView selectWarningValueSubTextView;
    private TextView enableWarningSubTextView;

    private TextView enableVibrateTextView;
    private TextView enableVoiceTextView;
    private TextView enableVibrateSubTextView;
    private TextView enableVoiceSubTextView;
    private Toolbar toolbar;

    /**
     * Position in the warning level list, 0 to 10; the default 7 is the 90 dB entry. The dialog
     * listener and the OK button both use this field.
     */
    int index = 7;
    /**
     * Rebuilt each time the dialog opens; position i reads as 20 + 10 × i dB.
     */
    String[] levels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself is passed as the listener, so the loaded list comes back through
        // onAppInfoLoaded.
        PromotionSDK.init(this, "/ToolAppList.xml");
        PromotionSDK.startAppInfoLoadTask(this, this);
        setContentView(R.layout.acticity_setting);
        // setStatusBarColor and setNavigationBarColor exist only from API 21, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(Color.parseColor("#f2f2f2"));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Defaults are screen-on true, media false, warning false, vibrate true and voice false.
        // These reads must come before initViews, which sets the widgets from these fields.
        isScreenOn = sharedPreferences.getBoolean("isScreenOn", true);
        isMedia = sharedPreferences.getBoolean("isMedia", false);
        isEnableWarning = sharedPreferences.getBoolean("isEnableWarning", false);
        isEnableVibrate = sharedPreferences.getBoolean("isEnableVibrate", true);
        isEnableVoice = sharedPreferences.getBoolean("isEnableVoice", false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.action_settings));
        // The toolbar arrow goes through onBackPressed, so it behaves the same as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The gift view is inflated without a parent. It is kept only so onCreateOptionsMenu can
        // pass it to setupToolbarGift and onDestroy can stop it.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_gift_item, null);
        giftSwitchView = view.findViewById(R.id.iv_gift_cover);
        initViews();
    }

    private void initViews() {

        screenLayout = findViewById(R.id.setting_screen_layout);
        checkBox = findViewById(R.id.setting_checkbox);
        mediaLayout = findViewById(R.id.media_screen_layout);
        mediaCheckBox = findViewById(R.id.media_checkbox);
        vibrateLayout = findViewById(R.id.setting_vibrate_layout);
        vibrateValueTv = findViewById(R.id.setting_vibrate_value);
        selectWarningValueTextView = findViewById(R.id.setting_vibrate_title_tv);
        selectWarningValueSubTextView = findViewById(R.id.setting_vibrate_sub_tv);
        enableWarningLayout = findViewById(R.id.setting_enable_warning_layout);
        enableWarningSubTextView = findViewById(R.id.setting_enable_warning_sub_tv);
        enableWarningCheckBox = findViewById(R.id.setting_enable_warning_checkbox);
        enableVibrateLayout = findViewById(R.id.rl_enable_vibrate);
        enableVibrateTextView = findViewById(R.id.tv_enable_vibrate);
        enableVibrateSubTextView = findViewById(R.id.tv_enable_vibrate_sub);
        enableVibrateSwitch = findViewById(R.id.switch_vibrate);
        enableVoiceLayout = findViewById(R.id.rl_enable_voice);
        enableVoiceTextView = findViewById(R.id.tv_enable_voice);
        enableVoiceSubTextView = findViewById(R.id.tv_enable_voice_sub);
        enableVoiceSwitch = findViewById(R.id.switch_voice);

        // Show the stored warning level without its decimal part
        String str = String.valueOf(sharedPreferences.getFloat("vibrate", 90f));
        // With the default 90f the string is "90.0", which is cut at the dot to "90" and shown as
        // "90dB". A string without a dot is shown whole.
        String show = "";
        if (str.contains(".")) {
            int indexPoint = str.indexOf(".");
            show = str.substring(0, indexPoint);
        } else {
            show = str;
        }
        vibrateValueTv.setText(show + "dB");

        // Loaded here as well, though showSelectCalibrateDialog reloads it before each use.
        index = sharedPreferences.getInt("index", 7);

        checkBox.setChecked(isScreenOn);
        mediaCheckBox.setChecked(isMedia);
        enableWarningCheckBox.setChecked(isEnableWarning);
        // Must run after the flags are loaded. It is also the only place that sets the vibrate and
        // voice switches at start, from the master flag and their own flags.
        setIsEnableWarning(isEnableWarning);
        // Every listener is this activity, so all taps arrive in onClick.
        screenLayout.setOnClickListener(this);
        mediaLayout.setOnClickListener(this);
        vibrateLayout.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        mediaCheckBox.setOnClickListener(this);
        enableWarningLayout.setOnClickListener(this);
        enableWarningCheckBox.setOnClickListener(this);
        enableVibrateLayout.setOnClickListener(this);
        enableVoiceLayout.setOnClickListener(this);
        enableVibrateSwitch.setOnClickListener(this);
        enableVoiceSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The row and its checkbox toggle the same flag. A tap on the checkbox itself has already
        // toggled it, so setChecked brings it back in line with the saved flag.
        if (view == screenLayout) {
            if (isScreenOn) {
                isScreenOn = false;
            } else {
                isScreenOn = true;
            }
            sharedPreferences.edit().putBoolean("isScreenOn", isScreenOn).apply();
            checkBox.setChecked(isScreenOn);
        } else if (view == mediaLayout) {

            if (isMedia) {
                isMedia = false;
            } else {
                isMedia = true;
            }
            sharedPreferences.edit().putBoolean("isMedia", isMedia).apply();
            mediaCheckBox.setChecked(isMedia);
        } else if (view == checkBox) {
            // Same toggle as the screen row, reached when the tap lands on the checkbox itself.
            if (isScreenOn) {
                isScreenOn = false;
            } else {
                isScreenOn = true;
            }
            sharedPreferences.edit().putBoolean("isScreenOn", isScreenOn).apply();
            checkBox.setChecked(isScreenOn);
        } else if (view == mediaCheckBox) {
            // Same toggle as the media row, for a tap on its checkbox.
            if (isMedia) {
                isMedia = false;
            } else {
                isMedia = true;
            }
            sharedPreferences.edit().putBoolean("isMedia", isMedia).apply();
            mediaCheckBox.setChecked(isMedia);
        } else if (view == vibrateLayout) {
            showSelectCalibrateDialog();
        }
        // Each click passes through both the identity chain above and this switch. The warning
        // rows and switches are matched only here, by id.
        switch (view.getId()) {
            case R.id.rl_enable_vibrate: {
                // Example: vibrate on, voice off, warning on; a tap turns vibrate off, which makes
                // warning false and saves both flags.
                isEnableVibrate = !isEnableVibrate;
                enableVibrateSwitch.setChecked(isEnableVibrate);
                enableVibrateSubTextView.setText(getString(R.string.enable_vibrate));
                sharedPreferences.edit().putBoolean("isEnableVibrate", isEnableVibrate).apply();
                // The master follows the sub-flags. Turning off the last one turns warning off,
                // and that disables both sub-rows, so the next step can come only through the
                // master toggle.
                isEnableWarning = isEnableVibrate || isEnableVoice;
                enableWarningCheckBox.setChecked(isEnableWarning);
                setIsEnableWarning(isEnableWarning);
                sharedPreferences.edit().putBoolean("isEnableWarning", isEnableWarning).apply();
            }

            break;
            case R.id.rl_enable_voice: {
                isEnableVoice = !isEnableVoice;
                enableVoiceSwitch.setChecked(isEnableVoice);
                enableVoiceSubTextView.setText(getString(R.string.enable_voice));
                sharedPreferences.edit().putBoolean("isEnableVoice", isEnableVoice).apply();
                isEnableWarning = isEnableVibrate || isEnableVoice;
                enableWarningCheckBox.setChecked(isEnableWarning);
                setIsEnableWarning(isEnableWarning);
                sharedPreferences.edit().putBoolean("isEnableWarning", isEnableWarning).apply();
            }
            break;
            case R.id.setting_enable_warning_layout: {
                // When both sub-flags are off, vibrate is switched on and saved before the master
                // flips, so turning warning on shows the vibrate switch checked.
                if (!isEnableVibrate && !isEnableVoice) {
                    isEnableVibrate = true;
                    sharedPreferences.edit().putBoolean("isEnableVibrate", isEnableVibrate).apply();
                }
                // The master flips without clearing the sub-flags. With vibrate on and warning on,
                // a tap sets warning false and setIsEnableWarning unchecks both switches, but
                // "isEnableVibrate" stays true, so the next tap shows it checked again.
                isEnableWarning = !isEnableWarning;
                enableWarningCheckBox.setChecked(isEnableWarning);
                sharedPreferences.edit().putBoolean("isEnableWarning", isEnableWarning).apply();
                setIsEnableWarning(isEnableWarning);
            }
            break;
            case R.id.switch_vibrate: {
                // Same steps as the vibrate row, for a tap that lands on the switch itself.
                isEnableVibrate = !isEnableVibrate;
                enableVibrateSwitch.setChecked(isEnableVibrate);
                enableVibrateSubTextView.setText(getString(R.string.enable_vibrate));
                sharedPreferences.edit().putBoolean("isEnableVibrate", isEnableVibrate).apply();
                isEnableWarning = isEnableVibrate || isEnableVoice;
                enableWarningCheckBox.setChecked(isEnableWarning);
                setIsEnableWarning(isEnableWarning);
                sharedPreferences.edit().putBoolean("isEnableWarning", isEnableWarning).apply();
            }
            break;
            case R.id.switch_voice: {
                // Same steps as the voice row, for a tap on its switch.
                isEnableVoice = !isEnableVoice;
                enableVoiceSwitch.setChecked(isEnableVoice);
                enableVoiceSubTextView.setText(getString(R.string.enable_voice));
                sharedPreferences.edit().putBoolean("isEnableVoice", isEnableVoice).apply();
                isEnableWarning = isEnableVibrate || isEnableVoice;
                enableWarningCheckBox.setChecked(isEnableWarning);
                setIsEnableWarning(isEnableWarning);
                sharedPreferences.edit().putBoolean("isEnableWarning", isEnableWarning).apply();
            }
            break;
            case R.id.setting_enable_warning_checkbox: {
                // Same steps as the master row, for a tap on its checkbox.
                if (!isEnableVibrate && !isEnableVoice) {
                    isEnableVibrate = true;
                    sharedPreferences.edit().putBoolean("isEnableVibrate", isEnableVibrate).apply();
                }
                isEnableWarning = !isEnableWarning;
                enableWarningCheckBox.setChecked(isEnableWarning);
                sharedPreferences.edit().putBoolean("isEnableWarning", isEnableWarning).apply();
                setIsEnableWarning(isEnableWarning);
            }
            break;


        }
    }

    /**
     * Opens on the stored position. A tap in the list only moves index; the choice is stored only
     * when OK calls setCalibrateValue. Cancel stores nothing.
     */
    private void showSelectCalibrateDialog() {
        index = sharedPreferences.getInt("index", 7);
        // Entry 7 is "90dB", which matches the 90f default of "vibrate" read in initViews.
        levels = new String[]{
                "20dB", "30dB", "40dB", "50dB", "60dB", "70dB", "80dB", "90dB", "100dB", "110dB", "120dB"
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.select_warning_db))
                .setSingleChoiceItems(levels, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the field changes here; the level is saved when OK is pressed.
                        index = which;
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the field, which holds the last tapped position or, with no tap,
                        // the stored one.
                        setCalibrateValue(index);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Saves the position, then saves the level as 20 + 10 × index dB: index 3 gives 50f under
     * "vibrate" and the label "50dB". An index outside 0 to 10 is still written to "index" but
     * leaves "vibrate" and the label unchanged.
     */
    private void setCalibrateValue(int index) {
        sharedPreferences.edit().putInt("index", index).apply();
        switch (index) {
            case 0: {
                sharedPreferences.edit().putFloat("vibrate", 20f).apply();
                vibrateValueTv.setText(String.valueOf(20) + "dB");
            }
            break;
            case 1: {
                sharedPreferences.edit().putFloat("vibrate", 30f).apply();
                vibrateValueTv.setText(String.valueOf(30) + "dB");
            }
            break;
            case 2: {
                sharedPreferences.edit().putFloat("vibrate", 40f).apply();
                vibrateValueTv.setText(String.valueOf(40) + "dB");
            }
            break;
            case 3: {
                sharedPreferences.edit().putFloat("vibrate", 50f).apply();
                vibrateValueTv.setText(String.valueOf(50) + "dB");
            }
            break;
            case 4: {
                sharedPreferences.edit().putFloat("vibrate", 60f).apply();
                vibrateValueTv.setText(String.valueOf(60) + "dB");
            }
            break;
            case 5: {
                sharedPreferences.edit().putFloat("vibrate", 70f).apply();
                vibrateValueTv.setText(String.valueOf(70) + "dB");
            }
            break;
            case 6: {
                sharedPreferences.edit().putFloat("vibrate", 80f).apply();
                vibrateValueTv.setText(String.valueOf(80) + "dB");
            }
            break;
            case 7: {
                sharedPreferences.edit().putFloat("vibrate", 90f).apply();
                vibrateValueTv.setText(String.valueOf(90) + "dB");
            }
            break;

            case 8: {
                sharedPreferences.edit().putFloat("vibrate", 100f).apply();
                vibrateValueTv.setText(String.valueOf(100) + "dB");
            }
            break;
            case 9: {
                sharedPreferences.edit().putFloat("vibrate", 110f).apply();
                vibrateValueTv.setText(String.valueOf(110) + "dB");
            }
            break;
            case 10: {
                sharedPreferences.edit().putFloat("vibrate", 120f).apply();
                vibrateValueTv.setText(String.valueOf(120) + "dB");
            }
            break;

        }


    }

    /**
     * Enables or disables the warning level row and both sub-rows and switches, then sets their
     * colors. When enabled, titles use setting_text_enable_color and subtitles use
     * setting_sub_text_enable_color. When disabled, titles use setting_sub_text_enable_color and
     * subtitles use setting_sub_text_disable_color.
     */
    private void setIsEnableWarning(boolean enable) {
        enableWarningSubTextView.setText(getString(R.string.enable_warning));
        vibrateLayout.setEnabled(enable);
        enableVibrateLayout.setEnabled(enable);
        enableVoiceLayout.setEnabled(enable);
        enableVibrateSwitch.setEnabled(enable);
        enableVoiceSwitch.setEnabled(enable);
        selectWarningValueTextView.setTextColor(ContextCompat.getColor(this, enable ? R.color.setting_text_enable_color : R.color.setting_sub_text_enable_color));
        selectWarningValueSubTextView.setTextColor(ContextCompat.getColor(this, enable ? R.color.setting_sub_text_enable_color : R.color.setting_sub_text_disable_color));

        enableVibrateTextView.setTextColor(ContextCompat.getColor(this, enable ? R.color.setting_text_enable_color : R.color.setting_sub_text_enable_color));
        enableVibrateSubTextView.setTextColor(ContextCompat.getColor(this, enable ? R.color.setting_sub_text_enable_color : R.color.setting_sub_text_disable_color));
        // The voice row writes its conditions negated with the colors swapped, which gives the
        // same colors as the vibrate row.
        enableVoiceTextView.setTextColor(ContextCompat.getColor(this, !enable ? R.color.setting_sub_text_enable_color : R.color.setting_text_enable_color));
        enableVoiceSubTextView.setTextColor(ContextCompat.getColor(this, !enable ? R.color.setting_sub_text_disable_color : R.color.setting_sub_text_enable_color));

        // A switch shows on only while warning is enabled and its own flag is set. The flags are
        // not changed, so disabling hides them but keeps them for later.
        enableVibrateSwitch.setChecked(enable && isEnableVibrate);
        enableVoiceSwitch.setChecked(enable && isEnableVoice);
        enableVibrateSubTextView.setText(getString(R.string.enable_vibrate));
        enableVoiceSubTextView.setText(getString(R.string.enable_voice));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the gift view that onCreateOptionsMenu passed to the toolbar menu.
        if (giftSwitchView != null) {
            giftSwitchView.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onAppInfoLoaded(ArrayList<GiftEntity> gifts) {
        // Passes the list to PromotionSDK. invalidateOptionsMenu then rebuilds the menu, so
        // onCreateOptionsMenu sets up the gift item again after the list is in.
        PromotionSDK.InitAppInfoList(gifts);
        invalidateOptionsMenu();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The main menu layout is reused here with its refresh action hidden.
        menu.findItem(R.id.action_refresh).setVisible(false);
        MenuItem giftItem = menu.findItem(R.id.ml_menu_gift);
        PromotionSDK.setupToolbarGift(this, giftItem, giftSwitchView);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


}
