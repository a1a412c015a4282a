/*
 * Builds CommonDialogs for the coin flow: createRewardedVideoDialog fills the rewarded-video
 * layout from the balance and an optional UnlockParam and routes both rows' taps to one callback,
 * while createRewardedVideoLoadingDialog gives a layout-only dialog that reports a cancel.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.fenvaro.android.xmlparser.param.UnlockParam;
import net.fenvaro.promotionsdk.R;

public class DialogHelper {

    /**
     * The coin dialog: the balance, the param's texts and images where given, a row to watch a
     * video and a row to spend coins, usable only when the balance covers the price (50, or the
     * param's sale coin). A tap on a row closes the dialog and reports the row's id.
     */
    public static CommonDialog createRewardedVideoDialog(FragmentActivity activity, UnlockParam param, int coins,
                                                         OnClickCallback callback) {
        int price = param == null ? 50 : param.getSaleCoin();
        // A one-slot array lets the click listener inside the bind lambda reach the dialog that
        // newInstance has yet to return; it reads dialog[0] only at click time, long after the
        // assignment.
        CommonDialog[] dialog = new CommonDialog[1];
        dialog[0] = CommonDialog.newInstance(R.layout.dialog_rewarded_video, view -> {
            ((TextView) view.findViewById(R.id.tv_coins)).setText(activity.getString(R.string.fenvaro_coins_balance, coins));
            ((TextView) view.findViewById(R.id.tv_coins_enough)).setText(activity.getString(R.string.fenvaro_spend_coins, price));
            if (param != null) {
                setText(view, R.id.tv_content_line1, param.getContentLine1());
                setText(view, R.id.tv_content_line2, param.getContentLine2());
                setText(view, R.id.tv_content_line3, param.getContentLine3());
                setText(view, R.id.tv_get_coins, param.getWatchVideoButtonText());
                // A non-null unlock text replaces the price text set above.
                setText(view, R.id.tv_coins_enough, param.getUnlockButtonText());
                setImage(view, R.id.iv_get_coins, param.getWatchVideoButtonImageResources());
                setImage(view, R.id.iv_coins_enough, param.getUnlockButtonImageResources());
            }
            View.OnClickListener listener = v -> {
                // Dismisses before reporting, so the dialog is gone whatever the callback opens;
                // the state-loss variant avoids an exception when state is already saved.
                dialog[0].dismissAllowingStateLoss();
                // The id is the tapped row's, layout_get_coins or layout_coins_enough.
                callback.onClick(v.getId());
            };
            View coinsEnoughLayout = view.findViewById(R.id.layout_coins_enough);
            // E.g. coins 30 with price 50 disables and dims the row, so it takes no taps; coins 50
            // enables it, as the test is >=.
            coinsEnoughLayout.setEnabled(coins >= price);
            coinsEnoughLayout.setAlpha(coins >= price ? 1f : 0.4f);
            coinsEnoughLayout.setOnClickListener(listener);
            view.findViewById(R.id.layout_get_coins).setOnClickListener(listener);
        }, null);
        return dialog[0];
    }

    public static CommonDialog createRewardedVideoLoadingDialog(CommonDialog.DialogCancelCallback cancelCallback) {
        return CommonDialog.newInstance(R.layout.dialog_loading, null, cancelCallback);
    }

    private static void setText(View view, int id, String text) {
        // A null text leaves the view as the layout defines it.
        if (text != null) {
            TextView textView = view.findViewById(id);
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    private static void setImage(View view, int id, int resId) {
        // 0 stands for no image resource.
        if (resId != 0) {
            ImageView imageView = view.findViewById(id);
            imageView.setImageResource(resId);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public interface OnClickCallback {
        void onClick(Integer clickedId);
    }
}
