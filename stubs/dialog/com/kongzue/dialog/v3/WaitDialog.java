// A small working replacement, written for this app, for Kongzue DialogV3's WaitDialog (not served
// by any registry): one non-cancelable box with the waiting text in a TextView, at most one at a
// time. It has no spinner, so no endless animation keeps a test's main looper busy.
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.kongzue.dialog.util.BaseDialog;

public class WaitDialog extends BaseDialog {

    private static WaitDialog current;

    private WaitDialog(Activity activity, CharSequence text) {
        super(activity);
        TextView message = new TextView(activity);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setTextSize(15);
        message.setGravity(Gravity.CENTER);
        message.setPadding(dp(24), dp(20), dp(24), dp(20));
        message.setBackground(roundedBox(0xCC000000));
        dialog.setCancelable(false);
        showWith(message);
    }

    /** Shows the waiting text, replacing a wait dialog that is still open. */
    public static WaitDialog show(Activity activity, CharSequence text) {
        dismiss();
        current = new WaitDialog(activity, text);
        return current;
    }

    /** Closes the open wait dialog; does nothing if none is open. */
    public static void dismiss() {
        if (current != null) {
            current.doDismiss();
            current = null;
        }
    }

    /** Closes the open wait dialog if it belongs to this activity. */
    static void dismissFor(Activity activity) {
        if (current != null && current.activity == activity) {
            dismiss();
        }
    }
}
