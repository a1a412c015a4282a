/*
 * Holds an immutable pair of packed ARGB colour ints that NativeAdCreator applies to a native ad.
 */
package net.fenvaro.android.xmlparser.ads;

/**
 * The style NativeAdCreator applies to a native ad: its background and text colours.
 */
public class AdsParam {
    private final int backgroundColor;
    private final int textColor;

    public AdsParam(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
