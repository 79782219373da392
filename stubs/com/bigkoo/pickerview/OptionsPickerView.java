// Stand-in for bigkoo Android-PickerView's OptionsPickerView (not served): a dialog with up to three
// linked android.widget.NumberPicker wheels. An item shows getPickerViewText() when it is an
// IPickerViewData, else toString(). The submit button reports the three positions, -1 for a level with no items.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText;
        private int selectOption1;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /**
         * The size is ignored here; the library applies it to the wheel text.
         */
        public Builder setContentTextSize(int size) {
            return this;
        }

        /**
         * The color is ignored here; the library uses it for the text of the centered item.
         */
        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setSelectOptions(int option1) {
            this.selectOption1 = option1;
            return this;
        }

        /**
         * Ignored here: the picker always opens as a centered AlertDialog, while the library can
         * also show it at the bottom of the screen.
         */
        public Builder isDialog(boolean isDialog) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.items1 = options1Items;
        this.items2 = options2Items;
        this.items3 = options3Items;
    }

    public void show() {
        Context context = builder.context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        wheel1 = addWheel(content);
        wheel2 = addWheel(content);
        wheel3 = addWheel(content);
        fill(wheel1, items1, Math.max(0, builder.selectOption1));
        refreshLevel2();
        wheel1.setOnValueChangedListener((p, o, n) -> refreshLevel2());
        wheel2.setOnValueChangedListener((p, o, n) -> refreshLevel3());
        new AlertDialog.Builder(context)
                .setTitle(builder.titleText)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (builder.listener != null && items1 != null && !items1.isEmpty()) {
                        builder.listener.onOptionsSelect(wheel1.getValue(),
                                wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : -1,
                                wheel3.getVisibility() == View.VISIBLE ? wheel3.getValue() : -1, content);
                    }
                })
                .show();
    }

    private static NumberPicker addWheel(LinearLayout parent) {
        // Each level is a platform NumberPicker here, not the library's own wheel view, so look
        // and scrolling differ.
        NumberPicker wheel = new NumberPicker(parent.getContext());
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private void refreshLevel2() {
        int i = wheel1.getValue();
        fill(wheel2, items2 != null && i < items2.size() ? items2.get(i) : null, 0);
        refreshLevel3();
    }

    private void refreshLevel3() {
        int i = wheel1.getValue();
        int j = wheel2.getValue();
        List<T> level3 = null;
        if (items3 != null && i < items3.size() && items3.get(i) != null && j < items3.get(i).size()) {
            level3 = items3.get(i).get(j);
        }
        fill(wheel3, level3, 0);
    }

    private static void fill(NumberPicker wheel, List<?> items, int selected) {
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            return;
        }
        String[] texts = new String[items.size()];
        for (int k = 0; k < texts.length; k++) {
            Object item = items.get(k);
            texts[k] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setVisibility(View.VISIBLE);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.min(selected, texts.length - 1));
    }
}
