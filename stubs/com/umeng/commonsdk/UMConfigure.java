// Stand-in for Umeng analytics (no registry serves it): records that it was initialised and sends
// nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean sInitialized;

    /**
     * Only sets a flag, unlike Umeng's init.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sInitialized = true;
    }
}
