// A small working replacement, written for this app, for Kongzue DialogV3's BaseDialog (not served
// by any registry): the common part of the dialogs here. Each one wraps an android.app.Dialog
// whose views are made in code (no resources).
package com.kongzue.dialog.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

public abstract class BaseDialog {

    protected final Activity activity;
    protected final Dialog dialog;

    protected BaseDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Sets the content and shows the dialog, unless the activity is already finishing. */
    protected void showWith(View content) {
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /** Closes the dialog if it is showing. */
    public void doDismiss() {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // the activity's window is already gone
        }
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    protected GradientDrawable roundedBox(int color) {
        GradientDrawable box = new GradientDrawable();
        box.setColor(color);
        box.setCornerRadius(dp(8));
        return box;
    }
}
