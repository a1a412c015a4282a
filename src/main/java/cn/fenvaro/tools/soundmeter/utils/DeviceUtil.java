/*
 * Converts dp to whole pixels by the screen density, adding 0.5 before truncating so that, for
 * example, 10 dp at density 2.75 gives 28.
 */
package cn.fenvaro.tools.soundmeter.utils;

import android.content.Context;

public class DeviceUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * ScreenUtil.getDensity(context) + 0.5f);
    }
}
