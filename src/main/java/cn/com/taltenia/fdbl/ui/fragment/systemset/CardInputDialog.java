/*
 * Shows a modal card-number entry dialog and hands any non-empty input to the rest of the app as a
 * BaseEvent of type 31 on the event bus. onCreateView inflates the layout. bindViews then fills
 * the view fields, and bindListeners attaches one shared click listener that dispatches on the
 * clicked view's id. Both buttons end by dismissing the dialog.
 */
package cn.com.taltenia.fdbl.ui.fragment.systemset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;

/**
 * <p class="registed">
 * 描述： 卡号输入框
 */
public class CardInputDialog extends androidx.fragment.app.DialogFragment {
    private EditText cardInput;
    private LinearLayout confirmButton;
    private ImageView closeButton;
    private View rootView;

    /**
     * 对话框点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    dismiss();
                    break;
                case R.id.btn_confirm:
                    // A blank entry posts nothing, but the dismiss below still runs, so confirming
                    // an empty field just closes the dialog.
                    if (StringUtils2.isNotEmpty((Object) cardInput.getText().toString())) {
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
        // With cancel turned off, back presses and outside taps do not close the dialog; only the
        // two buttons do.
        setCancelable(false);
        //设置对话框的样式 STYLE_NO_TITLE：无标题效果
        setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before bindListeners, because the listeners are set on the fields
        // bindViews assigns; in the other order those fields would still be null.
        rootView = inflater.inflate(R.layout.dialog_taltenia_card, container, false);
        //绑定控件
        bindViews();
        //初始化辅助
        initExtra();
        //绑定点击事件
        bindListeners();
        return rootView;
    }

    private void initExtra() {
        //加载数据
    }

    /***
     * 绑定控件
     */
    private void bindViews() {
        cardInput = (EditText) rootView.findViewById(R.id.et_card);
        confirmButton = (LinearLayout) rootView.findViewById(R.id.btn_confirm);
        closeButton = (ImageView) rootView.findViewById(R.id.btn_close);
    }

    /***
     * 绑定事件
     */
    private void bindListeners() {
        closeButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }
}
