/*
 * Checks the settings screen's bindings to the default preferences: the screen-on row and its
 * checkbox share one flag, the warning row and its two channel rows keep each other consistent,
 * and the threshold list dialog writes only when OK is pressed.
 */
package cn.fenvaro.tools.soundmeter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.fenvaro.tools.soundmeter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Full lifecycle, so the views hold their preference values.
     */
    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * The default preferences the activity reads and writes.
     */
    private static SharedPreferences preferences(SettingActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void rowAndCheckboxToggleTheSameFlag() {
        SettingActivity activity = open();
        CheckBox checkBox = activity.findViewById(R.id.setting_checkbox);
        activity.findViewById(R.id.setting_screen_layout).performClick();
        // Each read's default is the opposite of the expected value, so a key never written fails
        // the check.
        assertFalse(preferences(activity).getBoolean("isScreenOn", true));
        assertFalse(checkBox.isChecked());
        // The checkbox toggles the same flag back to on.
        checkBox.performClick();
        assertTrue(preferences(activity).getBoolean("isScreenOn", false));
        assertTrue(checkBox.isChecked());
    }

    @Test
    public void warningFollowsItsChannels() {
        // On with both channels off: vibrate is turned on with it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isEnableVibrate", false).commit();
        SettingActivity activity = open();
        // The colour the titles of greyed rows take.
        int disabledTitle = ContextCompat.getColor(activity, R.color.setting_sub_text_enable_color);
        activity.findViewById(R.id.setting_enable_warning_layout).performClick();
        assertTrue(preferences(activity).getBoolean("isEnableWarning", false));
        // The warning cannot be on with no channel, so vibrate is switched on too and its row
        // enabled.
        assertTrue(preferences(activity).getBoolean("isEnableVibrate", false));
        assertTrue(activity.findViewById(R.id.rl_enable_vibrate).isEnabled());

        // Turning the only channel off turns the warning off and greys the rows.
        activity.findViewById(R.id.rl_enable_vibrate).performClick();
        assertFalse(preferences(activity).getBoolean("isEnableWarning", true));
        assertFalse(((CheckBox) activity.findViewById(R.id.setting_enable_warning_checkbox)).isChecked());
        assertFalse(activity.findViewById(R.id.rl_enable_voice).isEnabled());
        assertEquals(disabledTitle, ((TextView) activity.findViewById(R.id.tv_enable_voice)).getCurrentTextColor());
        assertEquals(disabledTitle, ((TextView) activity.findViewById(R.id.setting_vibrate_title_tv)).getCurrentTextColor());
    }

    @Test
    public void thresholdDialogStoresOnlyOnOk() {
        SettingActivity activity = open();
        TextView value = activity.findViewById(R.id.setting_vibrate_value);
        // With no stored threshold the label shows the default of 90dB.
        assertEquals("90dB", value.getText().toString());

        activity.findViewById(R.id.setting_vibrate_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks item 3, which OK later stores as index 3 and 50 dB.
        dialog.getListView().performItemClick(null, 3, 3);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the dialog's posted button handling before checking.
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel stores nothing, even though an item was picked.
        assertFalse(preferences(activity).contains("vibrate"));
        assertEquals("90dB", value.getText().toString());

        activity.findViewById(R.id.setting_vibrate_layout).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 3, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK stores both the list position and the level, and the label follows.
        assertEquals(3, preferences(activity).getInt("index", 0));
        assertEquals(50f, preferences(activity).getFloat("vibrate", 0f), 0f);
        assertEquals("50dB", value.getText().toString());
    }
}
