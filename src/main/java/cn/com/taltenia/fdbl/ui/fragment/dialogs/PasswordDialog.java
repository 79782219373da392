/*
 * Shows a dialog with one password field, a confirm control and a close icon. onCreateView
 * inflates the layout and binds the views before wiring one shared click listener, so that
 * listener can read passwordEt. On confirm, non-empty text is posted through EventBusUtils as a
 * BaseEvent tagged BACK_RECORD_PASSWORD. The dialog then closes either way, and nothing is
 * returned to the caller directly.
 */
package cn.com.taltenia.fdbl.ui.fragment.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;

/**
 * 输入密码弹框
 */

public class PasswordDialog extends DialogFragment {

    private View mView;
    private EditText passwordEt;
    private LinearLayout confirmLl;
    private ImageView closeIv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable off, the back key and outside taps do not close the dialog; only the two
        // buttons handled below call dismiss.
        this.setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_password, container, false);
        initViews();
        initData();
        setListeners();
        return mView;
    }

    private void initViews() {
        passwordEt = mView.findViewById(R.id.et_password);
        confirmLl = mView.findViewById(R.id.btn_confirm);
        closeIv = mView.findViewById(R.id.btn_close);
    }

    private void setListeners() {
        closeIv.setOnClickListener(clickListener);
        confirmLl.setOnClickListener(clickListener);
    }

    private void initData() {
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    dismiss();
                    break;
                case R.id.btn_confirm://确定
                    // Empty input posts nothing, so subscribers only ever receive a non-empty
                    // password string.
                    if (StringUtils2.isNotEmpty(passwordEt.getText().toString())) {//非空
                        EventBusUtils.post(new BaseEvent(passwordEt.getText().toString(), BaseJsonEvent.EventType.BACK_RECORD_PASSWORD));
                    }
                    // Dismiss runs after both branches, so confirming with an empty field simply
                    // closes the dialog without an event.
                    dismiss();
                    break;
            }
        }
    };
}
