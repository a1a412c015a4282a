/*
 * Holds one entry of the promotion list. PromotionSDK's parser builds it from an app element and
 * then fills the language titles through the live map that getTitles returns.
 */
package net.fenvaro.android.xmlparser;

import java.util.HashMap;
import java.util.Map;

/**
 * One app of the promotion list: its title (and the titles by language), package name, icon URL,
 * and whether the list turns gifts on for the rate screen.
 */
public class GiftEntity {
    private String title;
    private String packageName;
    private String iconUrl;
    /**
     * Copied from the rate attribute of the enclosing apps element, so every app in one list
     * carries the same value.
     */
    private boolean rate;
    /**
     * Empty until the parser adds entries; keys are language codes without the title_ prefix.
     */
    private Map<String, String> titles = new HashMap<>();

    public GiftEntity(String title, String packageName, String iconUrl, boolean rate) {
        this.title = title;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
        this.rate = rate;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isRate() {
        return rate;
    }

    /**
     * Titles by language code, for the languages the list holds.
     */
    public Map<String, String> getTitles() {
        // Returns the map itself, not a copy, so puts by the caller change this entity.
        return titles;
    }
}
