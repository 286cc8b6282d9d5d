// Stand-in for Android-PickerView 3.x OptionsPickerView: a bottom dialog with one NumberPicker column,
// or two linked ones (the second lists the children of the first's choice). The submit button reports
// the picked positions to OnOptionsSelectListener (options3 is always 0); with nothing to pick it
// only closes.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder extends BasePickerBuilder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String submitText = "确定";
        private String cancelText = "取消";
        private int dividerColor = 0xFFD5D5D5;
        private int textColorCenter = 0xFF2A2A2A;
        private int contentTextSize = 18;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        /**
         * The colour set here only paints one line under the button bar, while the library uses it
         * for the lines that frame the selected row of each wheel.
         */
        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        /**
         * NumberPicker takes one colour for all its rows, so every row gets this colour here,
         * while the library uses it only for the centred row.
         */
        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        /** Text size of the options, in sp. */
        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        @Override
        protected <T> OptionsPickerView<T> create() {
            return new OptionsPickerView<>(this);
        }
    }

    private final Builder mBuilder;
    private List<? extends T> mOptions1 = Collections.emptyList();
    private List<? extends List<? extends T>> mOptions2;
    private int mSelect1;

    private OptionsPickerView(Builder builder) {
        mBuilder = builder;
    }

    public void setPicker(List<? extends T> options1) {
        setPicker(options1, null);
    }

    /**
     * Only one or two columns can be set here, while the library's setPicker also takes a third
     * list.
     */
    public void setPicker(List<? extends T> options1, List<? extends List<? extends T>> options2) {
        mOptions1 = options1 == null ? Collections.emptyList() : options1;
        mOptions2 = options2;
    }

    public void setSelectOptions(int option1) {
        mSelect1 = option1;
    }

    public void show() {
        Context context = mBuilder.context;
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView cancel = button(context, mBuilder.cancelText);
        TextView submit = button(context, mBuilder.submitText);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        View divider = new View(context);
        divider.setBackgroundColor(mBuilder.dividerColor);

        Column column1 = column(context);
        Column column2 = mOptions2 == null ? null : column(context);
        LinearLayout columns = new LinearLayout(context);
        columns.addView(column1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        fill(column1, mOptions1);
        if (mSelect1 > 0 && mSelect1 < mOptions1.size()) column1.setValue(mSelect1);
        if (column2 != null) {
            columns.addView(column2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            fill(column2, children(column1.getValue()));
            column1.mOnChange = () -> fill(column2, children(column1.getValue()));
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(columns);

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            boolean picked = !mOptions1.isEmpty()
                    && (column2 == null || !children(column1.getValue()).isEmpty());
            if (picked && mBuilder.listener != null) {
                mBuilder.listener.onOptionsSelect(column1.getValue(),
                        column2 == null ? 0 : column2.getValue(), 0, v);
            }
            dialog.dismiss();
        });

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(mBuilder.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private List<? extends T> children(int option1) {
        if (mOptions2 == null || option1 >= mOptions2.size() || mOptions2.get(option1) == null) {
            return Collections.emptyList();
        }
        return mOptions2.get(option1);
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(0xFF057DFF);
        view.setPadding(40, 30, 40, 30);
        return view;
    }

    /** A wheel that also reports a value set from code, so the linked column follows either way. */
    private static class Column extends NumberPicker {
        Runnable mOnChange;

        Column(Context context) {
            super(context);
            setOnValueChangedListener((picker, oldValue, newValue) -> changed());
        }

        @Override
        public void setValue(int value) {
            int old = getValue();
            super.setValue(value);
            if (getValue() != old) changed();
        }

        private void changed() {
            if (mOnChange != null) mOnChange.run();
        }
    }

    private Column column(Context context) {
        Column picker = new Column(context);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Text colour and size are set only from API 29, where NumberPicker first has these
        // setters. On older systems the wheels keep the platform look and ignore
        // setTextColorCenter and setContentTextSize, unlike the library, which styles its wheels
        // on every API level.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(mBuilder.textColorCenter);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mBuilder.contentTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    private static void fill(NumberPicker picker, List<?> items) {
        String[] names = new String[Math.max(items.size(), 1)];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) names[i] = String.valueOf(items.get(i));
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(0);
    }
}
