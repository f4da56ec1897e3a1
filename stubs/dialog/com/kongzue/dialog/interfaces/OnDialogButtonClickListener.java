// A small working replacement, written for this app, for Kongzue DialogV3's
// OnDialogButtonClickListener (not served by any registry). Returning true keeps the dialog open.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
