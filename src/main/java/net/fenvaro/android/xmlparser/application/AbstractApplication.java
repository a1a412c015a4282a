/*
 * Base Application for apps that bundle the promotion library. onCreate records the instance and
 * registers a process lifecycle observer. showAdIfAvailable opens AdPresentationActivity when the
 * shared AdPrefetcher holds an ad; otherwise it asks the prefetcher to load one. The static
 * sIsShowingAd flag keeps a second ad from opening while one is up.
 */
package net.fenvaro.android.xmlparser.application;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.ads.consent.ConsentInformation;

import net.fenvaro.android.xmlparser.activity.AdPresentationActivity;

/**
 * The application of an app that bundles the promotion library: it names its store and shows an
 * app-open ad, when one is ready, each time the app comes to the foreground.
 */
public abstract class AbstractApplication extends Application {
    /**
     * Set here when an ad screen is started; while it is true, showAdIfAvailable only fetches.
     */
    public static boolean sIsShowingAd;

    /**
     * Null until onCreate runs.
     */
    private static AbstractApplication sApplication;
    /**
     * One prefetcher per process, shared through getAdPrefetcher.
     */
    private static final AdPrefetcher sAdPrefetcher = new AdPrefetcher();

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AdPresentationLifecycleObserver(this));
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * The store this build is for; 0 is Google Play.
     */
    public abstract int store();

    /**
     * Looks up one of the library's hidden strings, such as ad unit ids. This build holds none of
     * them, so every key gives "".
     */
    public static String get(int key) {
        return "";
    }

    public static AdPrefetcher getAdPrefetcher() {
        return sAdPrefetcher;
    }

    /**
     * Opens the app-open ad when one is ready and none is showing; otherwise asks for one.
     */
    public void showAdIfAvailable() {
        if (!sIsShowingAd && sAdPrefetcher.isAvailable()) {
            sIsShowingAd = true;
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            startActivity(new Intent(this, AdPresentationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // Also reached while an ad is showing; fetchAd itself returns early when an ad is
            // loading or already held.
            sAdPrefetcher.fetchAd(this, ConsentInformation.getInstance(this).getConsentStatus());
        }
    }
}
