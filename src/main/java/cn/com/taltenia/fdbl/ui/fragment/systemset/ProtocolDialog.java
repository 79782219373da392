/*
 * Shows the user agreement in a scrollable, non-dismissable dialog and forces a choice. Declining
 * closes the whole app through ActivityStack.exitApp, and accepting saves the acceptance flag in
 * SupervisionPrefs. Both paths then dismiss the dialog.
 */
package cn.com.taltenia.fdbl.ui.fragment.systemset;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

/***
 * 显示用户协议
 */
public class ProtocolDialog extends androidx.fragment.app.DialogFragment {
    private TextView infoText;
    private LinearLayout cancelButton, confirmButton;
    private View rootView;

    /***
     * 点击事件
     */
    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            switch (v.getId()) {
                // Declining writes nothing to SupervisionPrefs, so the agreement stays unaccepted.
                case R.id.btn_cancle:
                    //退出整个项目
                    ActivityStack.exitApp();
                    //关闭当前页
                    dismiss();
                    break;
                //同意协议
                case R.id.btn_confirm:
                    // The flag is saved before dismiss, so anything that reads it once the dialog
                    // is gone already sees the acceptance.
                    SupervisionPrefs.setAcceptProtocol(true);
                    dismiss();
                    break;
            }
        }
    };

    /***
     * 创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancellable, so back presses and outside taps cannot skip the choice; only the two
        // buttons close it.
        setCancelable(false);
        setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    /***
     * 创建视图
     */
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before listeners are attached, because the listeners go on the views
        // that bindViews finds.
        rootView = inflater.inflate(R.layout.dialog_protocol, container, false);
        //绑定控件
        bindViews();
        //绑定事件
        bindListeners();
        return rootView;
    }

    /***
     * 绑定控件
     */
    private void bindViews() {
        //消息文本
        infoText = (TextView) rootView.findViewById(R.id.tv_info);
        //文本滚动
        infoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        //取消按钮
        cancelButton = (LinearLayout) rootView.findViewById(R.id.btn_cancle);
        //确认按钮
        confirmButton = (LinearLayout) rootView.findViewById(R.id.btn_confirm);
    }

    /***
     * 绑定事件
     */
    private void bindListeners() {
        //点击事件
        cancelButton.setOnClickListener(clickListener);
        //确认按钮点击
        confirmButton.setOnClickListener(clickListener);
    }
}
