/*
 * Tests the meter screen against a fake microphone whose loudness the test sets: the level reached
 * by the graph, needle and text, the refresh and settings menu items, the warning's threshold and
 * channels, and where a graph built in code draws level zero.
 */
package cn.fenvaro.tools.soundmeter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.fenvaro.tools.soundmeter.R;
import cn.fenvaro.tools.soundmeter.utils.World;
import cn.fenvaro.tools.soundmeter.views.MySpectrumView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * volatile because the recording thread reads it while the test thread changes it.
     */
    private volatile int amplitude;
    /**
     * Kept for tearDown; set to null by a test that already paused the activity.
     */
    private ActivityController<MainActivity> controller;

    /** A 1 kHz sine of the current amplitude, at about the pace of a real microphone. */
    private final ShadowAudioRecord.AudioRecordSource microphone = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
            for (int i = 0; i < size; i++) {
                // Phase restarts at 0 on each read; with amplitude 0 every sample is 0.
                data[offset + i] = (short) (amplitude * Math.sin(2 * Math.PI * 1000 * i / 44100.0));
            }
            try {
                // E.g. a 4410-sample read takes about 100 ms.
                Thread.sleep(size * 1000L / 44100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    };

    private MainActivity startMeter() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Set before the activity is built, so every read the meter makes comes from this source.
        ShadowAudioRecord.setSource(microphone);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The graph learns its size when it is first drawn, as on a screen.
        MySpectrumView spectrum = controller.get().findViewById(R.id.spectrum_view);
        // Needs the view laid out by setup(), since the bitmap takes its width and height.
        spectrum.draw(new Canvas(Bitmap.createBitmap(spectrum.getWidth(), spectrum.getHeight(), Bitmap.Config.ARGB_8888)));
        return controller.get();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times 10 ms, about 5 s, before failing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
        // Runs pending main-thread work, so views updated through the looper show the latest
        // level.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<?> points(MySpectrumView view) {
        // The graph's points, read from its private field spectrumModels.
        return ReflectionHelpers.getField(view, "spectrumModels");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Pauses whatever activity a test left started.
            controller.pause();
        }
    }

    @Test
    public void toneIsMeasuredAndShownThenSilenceGivesZero() throws InterruptedException {
        amplitude = 10000; // RMS 7071: 20·log10(7071) = 77.0 dB
        MainActivity activity = startMeter();
        MySpectrumView spectrum = activity.findViewById(R.id.spectrum_view);
        TextView dbText = activity.findViewById(R.id.tv_db);
        // More than 3 points means several readings have reached the graph before the level is
        // checked.
        waitFor(() -> points(spectrum).size() > 3);
        assertEquals(77.0f, activity.currentValue, 0.1f);
        assertEquals(77.0f, World.dbCount, 0.1f);
        assertEquals("77.0 dB", dbText.getText().toString());

        amplitude = 0;
        // Silence must read as exactly 0 rather than a negative level.
        waitFor(() -> activity.currentValue == 0f);
        assertEquals("0.0 dB", dbText.getText().toString());
    }

    @Test
    public void refreshResetsGraphAndNeedle() throws InterruptedException {
        amplitude = 10000;
        MainActivity activity = startMeter();
        MySpectrumView spectrum = activity.findViewById(R.id.spectrum_view);
        waitFor(() -> points(spectrum).size() > 3);
        // Paused and cleared here so readings stop before the reset is checked and tearDown does
        // not pause again.
        controller.pause();
        controller = null;

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_refresh));
        // After refresh the graph holds a single point and the needle's isBackZero flag is set.
        assertEquals(1, points(spectrum).size());
        assertTrue(ReflectionHelpers.<Boolean>getField(activity.findViewById(R.id.sound_disc_view), "isBackZero"));
    }

    @Test
    public void warningFollowsThresholdAndChannels() {
        // Created only, so no recording runs; checkWarning is called directly.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) activity.getSystemService(android.content.Context.VIBRATOR_SERVICE));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Threshold 80 dB, voice on, vibrate off; isEnableWarning is not yet set, so the warning
        // is off.
        preferences.edit().putFloat("vibrate", 80f).putBoolean("isEnableVibrate", false).putBoolean("isEnableVoice", true).commit();

        activity.checkWarning(95f); // warning off
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());

        preferences.edit().putBoolean("isEnableWarning", true).commit();
        activity.checkWarning(79.9f); // below the threshold
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        // Reaching the threshold exactly counts: one tone, no vibration.
        activity.checkWarning(80f);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertFalse(vibrator.isVibrating());
        activity.checkWarning(90f); // within the second
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        // After one second of looper time a new warning may fire; with the channels swapped it
        // vibrates and plays no second tone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        preferences.edit().putBoolean("isEnableVibrate", true).putBoolean("isEnableVoice", false).commit();
        activity.checkWarning(80f);
        assertTrue(vibrator.isVibrating());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void graphMadeInCodeDrawsLevelZeroOnTheBottomLineBelowPadding() {
        List<Float> ys = new java.util.ArrayList<>();
        // Records the start y of every line drawn instead of drawing.
        Canvas canvas = new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, android.graphics.Paint paint) {
                ys.add(startY);
            }
        };
        MySpectrumView spectrum = new MySpectrumView(RuntimeEnvironment.getApplication());
        spectrum.setPadding(0, 20, 0, 0);
        // 700 by 700 with a top padding of 20 and no XML attributes.
        spectrum.layout(0, 0, 700, 700);
        spectrum.draw(canvas);
        float bottomLine = ys.get(1); // 700 / 7 * 6 + 20 + 20
        spectrum.update(0f, 2);
        ys.clear();
        spectrum.draw(canvas);
        // The last line drawn must start exactly on the bottom line found above.
        assertEquals(bottomLine, ys.get(ys.size() - 1), 0f);
    }

    @Test
    public void settingsItemOpensSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
    }
}
