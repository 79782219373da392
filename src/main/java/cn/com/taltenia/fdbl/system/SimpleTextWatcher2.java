package cn.com.taltenia.fdbl.system;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * TextWatcher with empty bodies, so that a caller overrides only the callback it needs.
 */
public abstract class SimpleTextWatcher2 implements TextWatcher {

    /** The view whose text is watched, when the subclass is given one. */
    protected TextView textView;

    public SimpleTextWatcher2() {
    }

    public SimpleTextWatcher2(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
