// Stand-in for Google Mobile Ads' MobileAds (no registry serves the SDK): keeps the app-wide mute.
package com.google.android.gms.ads;

public class MobileAds {
    private static boolean sAppMuted;

    /**
     * Stored only; the SDK mutes ad audio.
     */
    public static void setAppMuted(boolean muted) {
        sAppMuted = muted;
    }
}
