/*
 * Callback that PromotionSDK.startAppInfoLoadTask calls once with the parsed app list.
 */
package net.fenvaro.android.xmlparser;

import java.util.ArrayList;

public interface LoadAppInfoListener {

    /**
     * Called on the main thread with the parsed app list, empty when it could not be read.
     */
    boolean onAppInfoLoaded(ArrayList<GiftEntity> gifts);
}
