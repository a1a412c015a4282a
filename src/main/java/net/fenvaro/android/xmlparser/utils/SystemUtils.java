/*
 * Holds one static helper that reads the device's ANDROID_ID through the application's content
 * resolver and turns its digest into a fixed-width hex id.
 */
package net.fenvaro.android.xmlparser.utils;

import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public class SystemUtils {

    /**
     * This device's id for ad requests: the MD5 of its ANDROID_ID in upper-case hex.
     */
    public static String getTestDeviceId() {
        String androidId = Settings.Secure.getString(AbstractApplication.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            // String.valueOf turns a null id into the text "null", so the digest is still
            // computed.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the 16 bytes positive, and %032X pads with zeros, so a digest with
            // leading zero bytes still yields 32 digits.
            return String.format(Locale.ROOT, "%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
