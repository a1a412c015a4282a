/*
 * Declares a deprecated callback with three void hooks and two boolean splash-ad queries.
 */
package net.fenvaro.android.xmlparser.callback;

/**
 * 开屏广告
 */
@Deprecated
public interface SplashCallBack {

    void myCreate();

    void myStart();

    void myResume();

    boolean isSplashAd();

    boolean showSplashAd();
}
