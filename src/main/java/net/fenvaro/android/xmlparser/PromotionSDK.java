/*
 * Static state of the promotion library. init stores the app-list resource path and the icon
 * folder. startAppInfoLoadTask parses the list off the main thread and hands it to a listener,
 * which is expected to store it with InitAppInfoList. The stored list drives the toolbar gift and
 * isRate. Splash, ad-removal and purchase flags live in SharePareUtils' preference file.
 */
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentInformation;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

/**
 * Entry point of the promotion library: the app list (a Java resource), the toolbar gift, the
 * splash and consent questions, and the ad removal and purchase flags.
 */
public class PromotionSDK {
    /**
     * Folder of the downloaded gift icons, inside the app's own files; set by init.
     */
    public static String DOWNLOAD_ICON_PATH;

    /**
     * Set by init and read when startAppInfoLoadTask is called, so init must come first.
     */
    private static String sAppListPath;
    /**
     * Starts empty, so before a list is stored the toolbar gift stays hidden and isRate returns
     * false.
     */
    private static ArrayList<GiftEntity> sGifts = new ArrayList<>();

    public static void init(Context context, String path) {
        sAppListPath = path;
        // The folder is only named here; AsyncGiftImageLoader creates it on first download.
        DOWNLOAD_ICON_PATH = new File(context.getFilesDir(), "gift_icons").getPath();
    }

    /**
     * Parses the app list off the main thread and hands it to the listener on the main thread.
     */
    public static void startAppInfoLoadTask(Context context, LoadAppInfoListener listener) {
        // The path is read on the calling thread, so a later init does not change a load that has
        // already started.
        String path = sAppListPath;
        new Thread(() -> {
            ArrayList<GiftEntity> gifts = new ArrayList<>();
            // The path is a class resource name; a leading slash makes it relative to the
            // classpath root.
            try (InputStream in = PromotionSDK.class.getResourceAsStream(path)) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                // Set by each apps element and applied to the app elements after it; attributes
                // that are missing or not "true" give false.
                boolean rate = false;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("apps".equals(parser.getName())) {
                        rate = Boolean.parseBoolean(parser.getAttributeValue(null, "rate"));
                    } else if ("app".equals(parser.getName())) {
                        // Missing attributes come through as null in the entity.
                        GiftEntity gift = new GiftEntity(parser.getAttributeValue(null, "title"),
                                parser.getAttributeValue(null, "package"), parser.getAttributeValue(null, "icon"), rate);
                        // Localised titles are attributes named title_<language>.
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if (parser.getAttributeName(i).startsWith("title_")) {
                                // substring(6) drops the six-character "title_" prefix, so
                                // title_fr is stored under "fr".
                                gift.getTitles().put(parser.getAttributeName(i).substring(6), parser.getAttributeValue(i));
                            }
                        }
                        gifts.add(gift);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse or read failure drops the entries already parsed, so the listener gets
                // either the whole list or an empty one.
                gifts.clear();
            }
            // The listener always runs on the main thread, even after a failure.
            new Handler(Looper.getMainLooper()).post(() -> listener.onAppInfoLoaded(gifts));
        }).start();
    }

    public static void InitAppInfoList(ArrayList<GiftEntity> gifts) {
        // Keeps the caller's list object itself; later changes to it show through getAppInfoList.
        sGifts = gifts;
    }

    public static ArrayList<GiftEntity> getAppInfoList() {
        return sGifts;
    }

    /**
     * Whether the kept list turns gifts on for the rate screen.
     */
    public static boolean isRate() {
        // One entry with rate set is enough to return true.
        for (GiftEntity gift : sGifts) {
            if (gift.isRate()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a kept list the item shows the turning gift, and a tap opens the shown gift's store
     * page; with none the item is hidden.
     */
    public static void setupToolbarGift(Activity activity, MenuItem giftItem, GiftSwitchView giftSwitchView) {
        if (sGifts.isEmpty()) {
            giftItem.setVisible(false);
            return;
        }
        // A rebuilt menu hands the same view to a new item.
        if (giftSwitchView.getParent() != null) {
            ((ViewGroup) giftSwitchView.getParent()).removeView(giftSwitchView);
        }
        giftItem.setActionView(giftSwitchView);
        giftItem.setVisible(true);
        giftSwitchView.setGifts(sGifts);
        // The store page is chosen when tapped, from whichever gift the view is showing at that
        // moment.
        giftSwitchView.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + giftSwitchView.getShownGift().getPackageName()))));
    }

    /**
     * The splash shows each time until the user has pressed its Start button.
     */
    public static boolean isSplashShowAgain(Context context) {
        // Defaults to true, so the splash shows until setSplashShowAgain(false) is stored.
        return (boolean) SharePareUtils.getParam(context, "is_splash_show_again", true);
    }

    public static void setSplashShowAgain(Context context, boolean isShowAgain) {
        SharePareUtils.setParam(context, "is_splash_show_again", isShowAgain);
    }

    /**
     * Tells the callback whether consent must be asked: the request is in the EEA or its place is
     * unknown.
     */
    public static void isEu(Context context, OnEuCallback callback) {
        // The callback is called at once, on the calling thread.
        callback.onResult(ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown());
    }

    /**
     * Defaults to false until the flag is stored.
     */
    public static boolean isRemoveAds(Context context) {
        return (boolean) SharePareUtils.getParam(context, "is_remove_ads", false);
    }

    /**
     * The purchase check: nothing in the app sets is_purchased.
     */
    public static boolean isPurchased(Context context) {
        return (boolean) SharePareUtils.getParam(context, "is_purchased", false);
    }

    public interface OnEuCallback {
        void onResult(boolean isEu);
    }
}
