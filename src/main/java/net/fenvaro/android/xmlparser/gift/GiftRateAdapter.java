/*
 * Feeds RecyclerView rows from a private copy of a gift list, dropping the first entry when there
 * is more than one. It shows at most three rows, and only while PromotionSDK.isRate() returns
 * true. Each row binds a translated title and an icon, which may be available at once or arrive
 * later through a loader callback. A click on the row layout or its install button passes the
 * entity at that row's position to an optional listener.
 */
package net.fenvaro.android.xmlparser.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenvaro.android.xmlparser.AsyncGiftImageLoader;
import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.widget.view.MarqueeTextView;
import net.fenvaro.promotionsdk.R;

public class GiftRateAdapter extends RecyclerView.Adapter<GiftRateAdapter.GiftRateItemViewHolder> {

    private Context mContext;

    private List<GiftEntity> mGiftEntities;

    private OnGiftRateItemOnClickListener mOnGiftRateItemOnClickListener;

    /**
     * A null or empty input becomes an immutable empty list. Any other input is copied, so
     * removing its head never touches the caller's list. For example, [A, B, C, D] becomes [B, C,
     * D], while a single entry [A] is kept as it is.
     */
    public GiftRateAdapter(Context context, List<GiftEntity> giftEntities) {
        this.mContext = context;
        if (giftEntities == null || giftEntities.isEmpty()) {
            mGiftEntities = Collections.emptyList();
        } else {
            mGiftEntities = new ArrayList<>(giftEntities);
            if (mGiftEntities.size() > 1) {
                mGiftEntities.remove(0);
            }
        }
    }

    @Override
    public @NonNull
    GiftRateItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_gift_rate, parent, false);
        return new GiftRateItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftRateItemViewHolder holder, int position) {
        // A null entry returns before anything is bound, so the row keeps whatever the holder
        // already showed.
        GiftEntity giftEntity = mGiftEntities.get(position);
        if (giftEntity == null) {
            return;
        }

        holder.titleTextView.setSelected(true);
        GiftConfig.setI18nGiftTitle(holder.titleTextView, GiftConfig.getGiftTitleMap(mContext),
                giftEntity.getTitle(), giftEntity.getTitle());

        // The icon can be set on two paths: from the returned bitmap when it is non-null, and from
        // the callback whenever it delivers a non-null bitmap.
        final Bitmap bitmap = new AsyncGiftImageLoader().
                loadImage(PromotionSDK.DOWNLOAD_ICON_PATH, giftEntity, (imageUrl, loadedBitmap) -> {
                    if (loadedBitmap != null) {
                        holder.iconImageView.setImageBitmap(loadedBitmap);
                    }
                });
        if (bitmap != null) {
            holder.iconImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public int getItemCount() {
        // The count is zero unless rating is enabled, and at most three otherwise. For example,
        // five input entries become four after the constructor drops the first, and only three
        // rows are shown.
        int itemCount = 0;
        if (PromotionSDK.isRate()) {
            itemCount = Math.min(mGiftEntities.size(), 3);
        }
        return itemCount;
    }

    /**
     * Passing null removes the listener, and clicks are then ignored.
     */
    public void setOnGiftRateItemOnClickListener(OnGiftRateItemOnClickListener onGiftRateItemOnClickListener) {
        this.mOnGiftRateItemOnClickListener = onGiftRateItemOnClickListener;
    }

    public interface OnGiftRateItemOnClickListener {

        void onGiftClick(GiftEntity giftEntity);
    }

    /**
     * The row layout and the install button share this holder as their click listener, so both
     * lead to the same callback.
     */
    class GiftRateItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatImageView iconImageView;
        MarqueeTextView titleTextView;
        AppCompatButton installButton;

        GiftRateItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ConstraintLayout layout = itemView.findViewById(R.id.layout_gift);
            iconImageView = itemView.findViewById(R.id.iv_icon);
            titleTextView = itemView.findViewById(R.id.tv_title);
            installButton = itemView.findViewById(R.id.btn_install);

            layout.setOnClickListener(this);
            installButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if ((v.getId() == R.id.layout_gift || v.getId() == R.id.btn_install)
                    && mOnGiftRateItemOnClickListener != null) {
                // The entity is looked up at click time from the holder's current adapter
                // position, not captured when the row was bound.
                mOnGiftRateItemOnClickListener.onGiftClick(mGiftEntities.get(getAdapterPosition()));
            }
        }
    }
}
