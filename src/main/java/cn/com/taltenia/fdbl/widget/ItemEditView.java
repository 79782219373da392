package cn.com.taltenia.fdbl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Form row holding one edit box; its text is read and written as the row's value. A hint given
 * in the layout (android:hint) is passed to the box.
 */
public class ItemEditView extends LinearLayout {

    private final EditText mEditText;

    public ItemEditView(Context context) {
        this(context, null);
    }

    public ItemEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mEditText = new EditText(context);
        if (attrs != null) {
            int hint = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
            if (hint != 0) {
                mEditText.setHint(hint);
            } else {
                mEditText.setHint(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint"));
            }
        }
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getValue() {
        return mEditText.getText().toString();
    }

    public void setValue(String value) {
        mEditText.setText(value);
    }
}
