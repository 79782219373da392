// Stand-in for bigkoo Android-PickerView's IPickerViewData (not served): the text a picker shows
// for an item.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
