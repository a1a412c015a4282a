/*
 * Drives the app end to end under Robolectric: the WAV samples are fed to the shadow microphone,
 * the launcher activity is built with the chosen locale and permission, consent is given if asked,
 * and the activity the splash starts is run for the requested seconds while the main looper and
 * real time advance together.
 */
package cn.fenvaro.tools.soundmeter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import cn.fenvaro.tools.soundmeter.activity.LaunchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Starts the app as the launcher does and runs the meter on a WAV file (16-bit mono PCM):
 * mvn test -Dtest=Start -Dwav=FILE [-Dseconds=N] [-Dcountry=CC]. It prints each screen and the
 * levels shown, and writes a PNG of each screen into target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Numbers the PNGs so their names keep screen order, e.g. 1-LaunchActivity.png.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(Paths.get(System.getProperty("wav")))).order(ByteOrder.LITTLE_ENDIAN);
        // Byte 24 is the sample rate when the fmt chunk comes first, as in a plain PCM file.
        int sampleRate = wav.getInt(24);
        // Chunks start after the 12-byte RIFF header.
        int chunk = 12;
        while (wav.getInt(chunk) != 0x61746164) { // "data"
            // Each chunk is an 8-byte id and size followed by its body, e.g. a 16-byte fmt chunk
            // at 12 puts the next one at 36.
            chunk += 8 + wav.getInt(chunk + 4);
        }
        // Two bytes per 16-bit sample.
        short[] samples = new short[wav.getInt(chunk + 4) / 2];
        wav.position(chunk + 8);
        // asShortBuffer starts at the current position and keeps the little-endian order.
        wav.asShortBuffer().get(samples);
        int[] position = {0};
        // The device's microphone: the file's samples at their own pace, over and over.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                // Wraps to the start at the end of the file, so the sound loops.
                for (int i = 0; i < size; i++, position[0] = (position[0] + 1) % samples.length) {
                    data[offset + i] = samples[position[0]];
                }
                try {
                    // Real-time pace, e.g. 4410 samples at 44100 Hz sleep 100 ms.
                    Thread.sleep(size * 1000L / sampleRate);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        Locale.setDefault(new Locale("en", System.getProperty("country", "US")));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);

        Activity splash = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        screen(splash);
        View startButton = splash.findViewById(net.fenvaro.promotionsdk.R.id.btn_start);
        if (startButton.getVisibility() == View.VISIBLE) { // in the EEA: agree and press Start
            splash.findViewById(net.fenvaro.promotionsdk.R.id.ll_privacy).performClick();
            startButton.performClick();
        }
        // Three seconds of looper time let the splash move on, either by its timer or after Start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Builds whatever activity the splash asked for, by its class name.
        Activity meter = Robolectric.buildActivity(Class.forName(shadowOf(splash).getNextStartedActivity().getComponent().getClassName())
                .asSubclass(Activity.class)).setup().get();
        // This R is the app's own, unlike the SDK's ids above.
        TextView level = meter.findViewById(R.id.tv_db);
        for (int second = 1; second <= Integer.getInteger("seconds", 5); second++) {
            for (int tick = 0; tick < 10; tick++) {
                // Real sleep lets the recording thread produce samples; idleFor then runs what was
                // posted for that 100 ms; the drawn frame is thrown away.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                draw(meter);
            }
            System.out.println("  " + second + " s: " + level.getText());
        }
        screen(meter);
    }

    private static Bitmap draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, as a zero size is not a valid bitmap size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void screen(Activity activity) throws Exception {
        File file = new File("target/screens", ++screens + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
