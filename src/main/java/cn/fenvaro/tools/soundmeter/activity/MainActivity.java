/*
 * Runs the sound meter screen. onResume starts an AudioRecord and a worker thread that turns each
 * buffer into a dB level. The thread pushes that level to the text view, the dial, the time graph
 * and checkWarning. onPause clears the shared audioRecord field, which both ends the thread and
 * releases the recorder. onCreate sets up the promotion list load, whose result rebuilds the
 * options menu so the toolbar gift can appear.
 */
package cn.fenvaro.tools.soundmeter.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.fenvaro.tools.soundmeter.R;
import cn.fenvaro.tools.soundmeter.app.BaseActivity;
import cn.fenvaro.tools.soundmeter.utils.World;
import cn.fenvaro.tools.soundmeter.views.MySpectrumView;
import cn.fenvaro.tools.soundmeter.views.SoundDiscView;

import java.util.ArrayList;
import java.util.Locale;

import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.LoadAppInfoListener;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.ads.AdHelper;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

/**
 * The meter: while resumed it records the microphone on a background thread and shows each
 * buffer's level on the dial, as a number and on the time graph, warning by the settings.
 */
public class MainActivity extends BaseActivity implements LoadAppInfoListener {
    /**
     * Samples per second, used for both the minimum buffer size and the recorder, so the two
     * always agree.
     */
    private static final int SAMPLE_RATE = 44100;
    private static final int REQUEST_RECORD_AUDIO = 1;

    /**
     * The last level in dB.
     */
    public volatile float currentValue;
    /**
     * Parsed by Color.parseColor in onCreate, so it must stay a colour string such as "#ffffff".
     */
    public String mainBackgroundColor = "#ffffff";

    private SoundDiscView soundDiscView;
    private MySpectrumView spectrumView;
    private TextView dbTextView;
    private GiftSwitchView giftSwitchView;
    /**
     * Owned by the running recording thread, which keeps going only while this field still holds
     * its own recorder; volatile so the thread sees onPause's null.
     */
    private volatile AudioRecord audioRecord;
    /**
     * Elapsed-realtime millisecond before which no new warning fires; starts at 0, so the first
     * warning is never held back.
     */
    private long nextWarningTime;
    /**
     * Created on the first beep warning and released in onDestroy.
     */
    private ToneGenerator toneGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come first: it stores the list path that startAppInfoLoadTask reads when it is
        // called.
        PromotionSDK.init(this, "/ToolAppList.xml");
        PromotionSDK.startAppInfoLoadTask(this, this);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_layout).setBackgroundColor(Color.parseColor(mainBackgroundColor));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);
        soundDiscView = findViewById(R.id.sound_disc_view);
        spectrumView = findViewById(R.id.spectrum_view);
        dbTextView = findViewById(R.id.tv_db);
        soundDiscView.setMainActivity(this);
        spectrumView.setMainActivity(this);
        // Inflated without a parent so it can be attached later as the gift menu item's action
        // view.
        giftSwitchView = (GiftSwitchView) LayoutInflater.from(this).inflate(R.layout.layout_toolbar_gift_item, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen awake unless the setting is off; checked on every resume so a change in
        // settings takes effect on return.
        if (sharedPreferences.getBoolean("isScreenOn", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startRecord();
        } else {
            // The permission dialog pauses this screen, so after an answer the next onResume
            // checks again and starts recording once granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read into a local first, so the stop and release below act on the recorder even after
        // the field is cleared.
        AudioRecord record = audioRecord;
        // The recording thread ends once the field no longer holds its recorder.
        audioRecord = null;
        if (record != null) {
            record.stop();
            record.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        giftSwitchView.stop();
        if (toneGenerator != null) {
            toneGenerator.release();
        }
    }

    private void startRecord() {
        // A recorder is already running, so a second resume starts no second thread.
        if (audioRecord != null) {
            return;
        }
        // The size is in bytes; with 16-bit mono each sample takes two bytes, which is why the
        // thread's short buffer holds bufferSize / 2 samples.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        record.startRecording();
        audioRecord = record;
        long startTime = SystemClock.elapsedRealtime();
        new Thread(() -> {
            short[] buffer = new short[bufferSize / 2];
            // Ends when onPause clears the field, or when a later startRecord has installed a
            // different recorder.
            while (audioRecord == record) {
                int read = record.read(buffer, 0, buffer.length);
                // Zero or negative counts are error codes or empty reads, so the loop skips them
                // and also avoids dividing by zero below.
                if (read <= 0) {
                    continue;
                }
                // Squares are summed in double: a full-scale sample squared is about 1.07e9, so a
                // few such squares would overflow an int.
                double sum = 0;
                for (int i = 0; i < read; i++) {
                    sum += buffer[i] * (double) buffer[i];
                }
                // 20·log10 of the RMS; silence (and anything below an RMS of 1) gives 0.
                float level = (float) Math.max(0, 20 * Math.log10(Math.sqrt(sum / read)));
                World.dbCount = level;
                currentValue = level;
                // Locale.US keeps a dot as the decimal mark, giving for example "60.0 dB" whatever
                // the device language.
                runOnUiThread(() -> dbTextView.setText(String.format(Locale.US, "%.1f dB", level)));
                soundDiscView.refresh();
                // The graph gets the level as a fraction of 120 dB and the whole seconds since
                // recording began; for example, 60 dB after 2500 ms gives 0.5 and 2.
                spectrumView.update(level / 120, (int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
                // Runs on the recording thread, once per buffer; the one-second gate inside keeps
                // it from firing for every buffer.
                checkWarning(level);
            }
        }, "sound-meter").start();
    }

    /**
     * With the warning on and the level at or above the threshold, vibrates and beeps as the
     * settings say, at most once a second.
     */
    void checkWarning(float level) {
        // The threshold is the float setting "vibrate", 90 dB by default; warnings are off unless
        // isEnableWarning is set.
        if (!sharedPreferences.getBoolean("isEnableWarning", false) || level < sharedPreferences.getFloat("vibrate", 90f)) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (now < nextWarningTime) {
            return;
        }
        // A warning at 10000 ms blocks the next one until 11000 ms.
        nextWarningTime = now + 1000;
        if (sharedPreferences.getBoolean("isEnableVibrate", true)) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
        }
        if (sharedPreferences.getBoolean("isEnableVoice", false)) {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 500);
        }
    }

    @Override
    public boolean onAppInfoLoaded(ArrayList<GiftEntity> gifts) {
        // The list is stored before the menu is rebuilt, so onCreateOptionsMenu finds it and can
        // show the gift item.
        PromotionSDK.InitAppInfoList(gifts);
        invalidateOptionsMenu();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Hides the gift item while no list has been stored yet.
        PromotionSDK.setupToolbarGift(this, menu.findItem(R.id.ml_menu_gift), giftSwitchView);
        menu.add(Menu.NONE, R.id.action_settings, Menu.NONE, R.string.action_settings);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh clears both the time graph and the dial.
        if (item.getItemId() == R.id.action_refresh) {
            spectrumView.reset();
            soundDiscView.setZero();
            return true;
        } else if (item.getItemId() == R.id.action_settings) {
            AdHelper.getInstance().showInterstitialAd();
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        AdHelper.getInstance().showExitInterstitialAd();
        super.onBackPressed();
    }
}
