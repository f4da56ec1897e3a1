// Part of a small working replacement, written for this app, for Android-PickerView (not served by
// any registry): told the chosen index of each column when the picker's OK button is pressed.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
