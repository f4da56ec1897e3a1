// Part of a small working replacement, written for this app, for Android-PickerView (not served by
// any registry): builds an OptionsPickerView (a dialog with up to three linked columns).
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private ViewGroup decorView;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The view the picker belongs to. This replacement always shows the picker as a dialog; the
     * decor view is only used for its context when it has one.
     */
    public OptionsPickerBuilder setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        Context c = decorView != null ? decorView.getContext() : context;
        return new OptionsPickerView<T>(c, listener);
    }
}
