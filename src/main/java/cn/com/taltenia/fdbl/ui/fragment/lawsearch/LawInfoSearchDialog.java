/*
 * Shows a search dialog with a keyword field, a confirm button and a close button. On confirm, a
 * non-empty keyword is posted on the event bus as a BaseEvent of type 19, which LawInfoFragment
 * turns into a new page load. Either button then dismisses the dialog, and the back key and
 * outside touches do not.
 */
package cn.com.taltenia.fdbl.ui.fragment.lawsearch;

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

/**
 * <p>法律法规信息界面搜索弹出菜单</p>
 *
 */

public class LawInfoSearchDialog extends DialogFragment {

    private View           rootView;
    private EditText       keywordInput;
    private LinearLayout   confirmButton;
    private ImageView      closeButton;

    private void bindViews() {
        keywordInput = (EditText) rootView.findViewById(R.id.et_keyword);
        confirmButton = (LinearLayout) rootView.findViewById(R.id.btn_confirm);
        closeButton = (ImageView) rootView.findViewById(R.id.btn_close);
    }

    private void loadData() {

    }

    private void bindListeners() {
        closeButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * With empty input nothing is posted but the dialog still closes, so confirming with no text
     * acts like close.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    if (StringUtils.isNotEmpty(keywordInput.getText().toString())) {
                        EventBusUtils.post(new BaseEvent(keywordInput.getText().toString(), 19));
                    }
                    dismiss();
                    break;
                case R.id.btn_close:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so the back key and touches outside the dialog do not dismiss it; only
        // the two buttons do.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before listeners because bindListeners uses the fields that bindViews
        // sets.
        rootView = inflater.inflate(R.layout.dialog_search_lawinfo, container, false);
        bindViews();
        loadData();
        bindListeners();
        return rootView;
    }

}
