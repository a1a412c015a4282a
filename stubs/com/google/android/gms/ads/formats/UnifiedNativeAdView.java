// Stand-in for Google Mobile Ads' UnifiedNativeAdView: the frame that holds a native ad's views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View mHeadlineView;
    private View mBodyView;
    private View mCallToActionView;
    private UnifiedNativeAd mNativeAd;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    /**
     * Only stores the ad; the SDK's view also registers it for impression and click tracking.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        mNativeAd = nativeAd;
    }
}
