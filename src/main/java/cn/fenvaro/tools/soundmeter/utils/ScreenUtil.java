/*
 * Reads the display density, which is the number of pixels per dp, from the context's resources.
 */
package cn.fenvaro.tools.soundmeter.utils;

import android.content.Context;

public class ScreenUtil {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
