// A small working replacement, written for this app, for Kongzue DialogV3's CustomDialog (not
// served by any registry): shows the caller's layout in a dialog and hands the inflated view to
// OnBindView before the dialog appears.
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.kongzue.dialog.util.BaseDialog;

public class CustomDialog extends BaseDialog {

    public enum ALIGN {
        DEFAULT(Gravity.CENTER);

        final int gravity;

        ALIGN(int gravity) {
            this.gravity = gravity;
        }
    }

    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private ALIGN align = ALIGN.DEFAULT;

    private CustomDialog(Activity activity) {
        super(activity);
    }

    public static CustomDialog show(Activity activity, int layoutId, OnBindView onBindView) {
        CustomDialog customDialog = new CustomDialog(activity);
        FrameLayout container = new FrameLayout(activity);
        View view = LayoutInflater.from(activity).inflate(layoutId, container, false);
        container.addView(view);
        if (onBindView != null) {
            onBindView.onBind(customDialog, view);
        }
        customDialog.showWith(container);
        customDialog.applyLayout();
        return customDialog;
    }

    /** Whether back and a touch outside close the dialog. */
    public CustomDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public ALIGN getAlign() {
        return align;
    }

    public void setAlign(ALIGN align) {
        this.align = align == null ? ALIGN.DEFAULT : align;
        applyLayout();
    }

    private void applyLayout() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(align.gravity);
        }
    }
}
