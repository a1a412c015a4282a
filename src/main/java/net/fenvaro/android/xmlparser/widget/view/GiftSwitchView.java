/*
 * Cycles an image view through a gift list: setGifts restarts from the first gift, showNext shows
 * the current icon and posts itself again after SWITCH_INTERVAL, and stop removes the pending
 * post.
 */
package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.AsyncGiftImageLoader;
import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.PromotionSDK;

/**
 * Shows the gifts' icons in turn, one every few seconds, until stop() is called.
 */
public class GiftSwitchView extends AppCompatImageView {
    private static final long SWITCH_INTERVAL = 3000;

    private List<GiftEntity> mGifts = new ArrayList<>();
    private int mIndex;
    /**
     * One Runnable instance, so removeCallbacks in stop() matches what showNext posted.
     */
    private final Runnable mSwitchRunnable = this::showNext;

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifts(List<GiftEntity> gifts) {
        // Cancelling first keeps a second switching loop from starting; the list must hold at
        // least one gift, as showNext takes the index modulo its size.
        stop();
        mGifts = gifts;
        // -1 so the first showNext lands on index 0.
        mIndex = -1;
        showNext();
    }

    public GiftEntity getShownGift() {
        return mGifts.get(mIndex);
    }

    private void showNext() {
        mIndex = (mIndex + 1) % mGifts.size();
        GiftEntity gift = mGifts.get(mIndex);
        Bitmap bitmap = new AsyncGiftImageLoader().loadImage(PromotionSDK.DOWNLOAD_ICON_PATH, gift, (imageUrl, loaded) -> {
            // Drops a download that finishes after the view has moved on to another gift.
            if (loaded != null && gift == getShownGift()) {
                setImageBitmap(loaded);
            }
        });
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
        postDelayed(mSwitchRunnable, SWITCH_INTERVAL);
    }

    public void stop() {
        removeCallbacks(mSwitchRunnable);
    }
}
