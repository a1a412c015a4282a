/*
 * Checks the splash screen's two paths, chosen by the default locale: outside the EEA a timer
 * opens the meter by itself, while inside it the Start button stays disabled until the privacy box
 * is ticked; it also checks the country-dependent privacy link.
 */
package cn.fenvaro.tools.soundmeter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import java.time.Duration;
import java.util.Locale;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.promotionsdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * Read when each test instance is made and restored after it, since launch changes the
     * JVM-wide default.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    private static LaunchActivity launch(Locale locale) {
        // Set before the activity is built, so it sees the locale when created.
        Locale.setDefault(locale);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    @Test
    public void outsideTheEeaTheTimerOpensTheMeter() {
        LaunchActivity activity = launch(Locale.US);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_start).getVisibility());
        // Three seconds of looper time are enough for the timer to start MainActivity and finish
        // the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inTheEeaStartWaitsForTheTickedPrivacyBox() {
        LaunchActivity activity = launch(Locale.GERMANY);
        Button start = activity.findViewById(R.id.btn_start);
        CheckBox privacy = activity.findViewById(R.id.cb_privacy);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_privacy).getVisibility());
        assertFalse(start.isEnabled());
        // The same wait starts nothing here: in the EEA only Start moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Tapping the whole row ticks the box; the box itself toggles back and forth, and Start
        // follows it.
        activity.findViewById(R.id.ll_privacy).performClick();
        assertTrue(privacy.isChecked());
        assertTrue(start.isEnabled());
        privacy.performClick();
        assertFalse(start.isEnabled());
        // Ticked again, so Start is enabled for the click below.
        privacy.performClick();

        start.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Once consent is given, the splash is not to be shown again.
        assertFalse(PromotionSDK.isSplashShowAgain(activity));
    }

    @Test
    public void privacyLinkOpensThePolicyForTheCountry() {
        // China and France each get their own policy address in the privacy_url extra.
        LaunchActivity china = launch(Locale.CHINA);
        china.findViewById(R.id.tv_privacy_policy).performClick();
        Intent intent = shadowOf(china).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://docs.example/china/privacyPolicy.txt", intent.getStringExtra("privacy_url"));

        LaunchActivity france = launch(Locale.FRANCE);
        france.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals("http://docs.example/protocol/privacy.txt", shadowOf(france).getNextStartedActivity().getStringExtra("privacy_url"));
    }
}
