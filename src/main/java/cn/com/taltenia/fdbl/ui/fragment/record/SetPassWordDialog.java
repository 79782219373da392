/*
 * Collects a password and, on confirm, posts it on the event bus as a BaseEvent of type 22, but
 * only when the text is non-empty. After that, confirm makes the same call the close button makes,
 * whether or not anything was posted. onCreateView finds the views before attaching listeners,
 * because setListeners reads the fields that bindViews sets.
 */
package cn.com.taltenia.fdbl.ui.fragment.record;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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

public class SetPassWordDialog extends DialogFragment {

    private EditText etPassword;
    private LinearLayout btnConfirm;
    private ImageView btnClose;

    private View rootView;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_confirm:
                    // Empty input skips the post. The text is read twice: once to test it and once
                    // to send it.
                    if(StringUtils.isNotEmpty((Object) etPassword.getText().toString())) {
                        EventBusUtils.post(new BaseEvent(etPassword.getText().toString(), 22));
                    }
                    a();
                    break;

                case R.id.btn_close:
                    a();
                    break;
            }
        }
    };

    private void bindViews() {
        etPassword = rootView.findViewById(R.id.et_password);
        btnConfirm = rootView.findViewById(R.id.btn_confirm);
        btnClose = rootView.findViewById(R.id.btn_close);
    }

    private void setupViewState() {

    }

    private void setListeners() {
        btnClose.setOnClickListener(clickListener);
        btnConfirm.setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b(false);
        setStyle(1, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain et_password, btn_confirm and btn_close, because
        // bindViews looks up exactly those ids.
        rootView = inflater.inflate(R.layout.dialog_search_lawinfo, container, false);
        bindViews();
        setupViewState();
        setListeners();
        return rootView;
    }
}
