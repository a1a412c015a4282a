/*
 * Wraps a DialogFragment around a layout id and two optional callbacks: newInstance stores them,
 * onCreateView inflates the layout and hands the fresh view to the bind callback, and onCancel
 * forwards a cancel after the framework has handled it.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog of one layout, whose views are bound when it is created; a cancel (Back or a tap
 * outside) is reported to the DialogCancelCallback.
 */
public class CommonDialog extends DialogFragment {
    private int mLayoutId;
    private OnBindViewCallback mOnBindViewCallback;
    private DialogCancelCallback mDialogCancelCallback;

    /**
     * Either callback may be null; both are checked before use.
     */
    public static CommonDialog newInstance(int layoutId, OnBindViewCallback onBindViewCallback,
                                           DialogCancelCallback dialogCancelCallback) {
        CommonDialog dialog = new CommonDialog();
        dialog.mLayoutId = layoutId;
        dialog.mOnBindViewCallback = onBindViewCallback;
        dialog.mDialogCancelCallback = dialogCancelCallback;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to its dialog itself.
        View view = inflater.inflate(mLayoutId, container, false);
        if (mOnBindViewCallback != null) {
            // Runs on every view creation, so bindings are always made on the view about to be
            // shown.
            mOnBindViewCallback.onBindView(view);
        }
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Dismissals made from code do not reach onCancel, so they are not reported.
        super.onCancel(dialog);
        if (mDialogCancelCallback != null) {
            mDialogCancelCallback.onCancel();
        }
    }

    public interface DialogCancelCallback {
        void onCancel();
    }

    public interface OnBindViewCallback {
        void onBindView(View view);
    }
}
