package cn.com.taltenia.pdfsignature.logic;

import android.text.TextWatcher;

/**
 * TextWatcher with empty before/on-change callbacks, so a caller writes only afterTextChanged.
 */
public abstract class TextChangedListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
