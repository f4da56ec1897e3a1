// Part of a small working replacement, written for this app, for Android-PickerView (not served by
// any registry): a real three-level options picker. show() opens a dialog with three NumberPicker
// columns; the second column lists the entries for the first column's choice and the third those
// for the first and second choices; OK tells the listener the three indexes and closes the dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<? extends T> options1;
    private List<? extends List<? extends T>> options2;
    private List<? extends List<? extends List<? extends T>>> options3;
    private int select1;
    private int select2;
    private int select3;
    private Dialog dialog;
    private NumberPicker column1;
    private NumberPicker column2;
    private NumberPicker column3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Sets the columns: options2.get(i) are the entries under options1.get(i), and
     * options3.get(i).get(j) those under options2.get(i).get(j). options2/options3 may be null
     * for fewer columns. The wildcards let lists of a narrower type (e.g. String lists on an
     * OptionsPickerView&lt;Any&gt;) be passed.
     */
    public void setPicker(List<? extends T> options1, List<? extends List<? extends T>> options2,
                          List<? extends List<? extends List<? extends T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        if (dialog != null) applyAll();
    }

    /** The entries selected when the picker opens. */
    public void setSelectOptions(int option1, int option2, int option3) {
        select1 = option1;
        select2 = option2;
        select3 = option3;
        if (dialog != null) applyAll();
    }

    public void show() {
        if (dialog == null) createDialog();
        applyAll();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * This stub always shows the picker in a Dialog, whereas Android-PickerView by default adds
     * its picker view to the activity's decor view and uses a dialog only when asked to.
     */
    private void createDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View spacer = new View(context);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select1 = column1.getValue();
                select2 = column2.getValue();
                select3 = column3.getValue();
                dialog.dismiss();
                if (listener != null) listener.onOptionsSelect(select1, select2, select3, v);
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(ok, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        column1 = newColumn();
        column2 = newColumn();
        column3 = newColumn();
        columns.addView(column1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        columns.addView(column2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        columns.addView(column3, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(columns, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        column1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillColumn2(newVal, 0);
                fillColumn3(newVal, column2.getValue(), 0);
            }
        });
        column2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillColumn3(column1.getValue(), newVal, 0);
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private NumberPicker newColumn() {
        NumberPicker p = new NumberPicker(context);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return p;
    }

    private void applyAll() {
        fill(column1, options1, select1);
        int i1 = column1.getValue();
        fillColumn2(i1, select2);
        fillColumn3(i1, column2.getValue(), select3);
    }

    private void fillColumn2(int i1, int select) {
        column2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        fill(column2, pick(options2, i1), select);
    }

    private void fillColumn3(int i1, int i2, int select) {
        column3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        fill(column3, pick(pick(options3, i1), i2), select);
    }

    private static <E> E pick(List<? extends E> list, int index) {
        if (list == null || index < 0 || index >= list.size()) return null;
        return list.get(index);
    }

    /** Shows {@code items} in the column, selecting {@code select} (clamped); an empty column is disabled. */
    private static void fill(NumberPicker column, List<?> items, int select) {
        boolean empty = items == null || items.isEmpty();
        String[] labels;
        if (empty) {
            labels = new String[]{""};
        } else {
            labels = new String[items.size()];
            for (int i = 0; i < labels.length; i++) labels[i] = label(items.get(i));
        }
        column.setDisplayedValues(null); // must be cleared before the range changes
        column.setMinValue(0);
        column.setMaxValue(labels.length - 1);
        column.setDisplayedValues(labels);
        column.setWrapSelectorWheel(false);
        column.setValue(Math.max(0, Math.min(select, labels.length - 1)));
        column.setEnabled(!empty);
    }

    /**
     * Items are shown only by String.valueOf in this stub, unlike Android-PickerView, which shows
     * getPickerViewText() for an item that implements IPickerViewData.
     */
    private static String label(Object item) {
        return String.valueOf(item);
    }
}
