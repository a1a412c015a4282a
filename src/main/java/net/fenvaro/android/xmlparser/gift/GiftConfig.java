/*
 * Puts gift titles into the device's language: getGiftTitleMap builds, from the SDK's gift list, a
 * map of each gift's own title to its translation, and setI18nGiftTitle later fills a TextView
 * from such a map.
 */
package net.fenvaro.android.xmlparser.gift;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.PromotionSDK;

public class GiftConfig {

    /**
     * Maps each kept gift's title to its title in the device's language, where the app list holds
     * one.
     */
    public static Map<String, String> getGiftTitleMap(Context context) {
        String language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        Map<String, String> titleMap = new HashMap<>();
        for (GiftEntity gift : PromotionSDK.getAppInfoList()) {
            // Only the first locale's language counts, e.g. "de"; a gift with no entry for it is
            // left out of the map.
            String title = gift.getTitles().get(language);
            if (title != null) {
                titleMap.put(gift.getTitle(), title);
            }
        }
        return titleMap;
    }

    public static void setI18nGiftTitle(TextView textView, Map<String, String> titleMap, String key, String defaultTitle) {
        String title = titleMap.get(key);
        // A missing or empty translation shows defaultTitle instead.
        textView.setText(TextUtils.isEmpty(title) ? defaultTitle : title);
    }
}
