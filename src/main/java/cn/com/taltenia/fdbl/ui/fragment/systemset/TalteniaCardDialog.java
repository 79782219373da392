/*
 * A dialog with one text field that hands the entered card text to the rest of the app as a
 * BaseEvent of type 31 and then closes. Setting it non-cancelable leaves the two buttons as the
 * only way to close it. Only confirm, and only with non-empty text, posts anything. initExtra has
 * an empty body, though it is still called between bindViews and bindListeners.
 */
package cn.com.taltenia.fdbl.ui.fragment.systemset;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StringUtils;

public class TalteniaCardDialog extends DialogFragment {
    private View contentView;
    private EditText cardInput;
    private LinearLayout confirmButton;
    private ImageView closeButton;

    private void bindViews() {
        cardInput = (EditText) contentView.findViewById(R.id.et_card);
        confirmButton = (LinearLayout) contentView.findViewById(R.id.btn_confirm);
        closeButton = (ImageView) contentView.findViewById(R.id.btn_close);
    }

    private void initExtra() {
    }

    private void bindListeners() {
        closeButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    dismiss();
                    break;
                case R.id.btn_confirm:
                    // Blank input posts nothing; the dismiss() call below runs on both paths.
                    if (StringUtils.isNotEmpty((Object) cardInput.getText().toString())) {
                        // The event carries the text as read at click time. Type 31 is a plain
                        // int, so subscribers must test for that same number.
                        EventBusUtils.post(new BaseEvent(cardInput.getText().toString(), 31));
                    }
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With this set, the back key and touches outside the dialog do not dismiss it.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view fields are bound before bindListeners uses them.
        contentView = inflater.inflate(R.layout.dialog_taltenia_card, container, false);
        bindViews();
        initExtra();
        bindListeners();
        return contentView;
    }

}
