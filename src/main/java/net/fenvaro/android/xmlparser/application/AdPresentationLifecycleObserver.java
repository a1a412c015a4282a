/*
 * Observes a lifecycle and, on each ON_START event, logs and asks the application to show an ad if
 * one is available. The stored context must be an AbstractApplication instance, or the cast in
 * onStart throws ClassCastException.
 */
package net.fenvaro.android.xmlparser.application;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class AdPresentationLifecycleObserver implements LifecycleObserver {

    private final static String TAG = AdPresentationLifecycleObserver.class.getSimpleName();

    private final Context mApplicationContext;

    public AdPresentationLifecycleObserver(Context context) {
        mApplicationContext = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.i(TAG, "onStart");
        ((AbstractApplication) mApplicationContext).showAdIfAvailable();
    }
}
