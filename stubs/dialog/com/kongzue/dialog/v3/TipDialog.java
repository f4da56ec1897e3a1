// A small working replacement, written for this app, for Kongzue DialogV3's TipDialog (not served
// by any registry): a short message in a TextView, coloured by its type, that closes itself after
// 1.5 seconds. A tip shown while the same activity's wait dialog is open takes its place: the wait
// dialog closes.
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.kongzue.dialog.util.BaseDialog;

public class TipDialog extends BaseDialog {

    public enum TYPE {
        WARNING(0xFFFFB74D), SUCCESS(0xFF81C784), ERROR(0xFFE57373);

        final int color;

        TYPE(int color) {
            this.color = color;
        }
    }

    private static final long SHOW_MILLIS = 1500;

    private final TextView message;

    private TipDialog(Activity activity, CharSequence text, TYPE type) {
        super(activity);
        message = new TextView(activity);
        message.setText(text);
        message.setTextColor(type == null ? Color.WHITE : type.color);
        message.setTextSize(15);
        message.setGravity(Gravity.CENTER);
        message.setPadding(dp(24), dp(20), dp(24), dp(20));
        message.setBackground(roundedBox(0xCC000000));
    }

    public static TipDialog show(Activity activity, CharSequence text, TYPE type) {
        WaitDialog.dismissFor(activity);
        TipDialog tip = new TipDialog(activity, text, type);
        tip.showWith(tip.message);
        tip.dismissLater();
        return tip;
    }

    /** Shows the tip again if it was closed; does nothing while it is showing. */
    public TipDialog show() {
        if (!dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
            dismissLater();
        }
        return this;
    }

    private void dismissLater() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                doDismiss();
            }
        }, SHOW_MILLIS);
    }
}
