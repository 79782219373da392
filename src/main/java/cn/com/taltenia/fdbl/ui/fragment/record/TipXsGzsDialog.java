/*
 * Asks how a first criminal questioning's rights-and-obligations notice is delivered. newInstance
 * stores the record-type code in the arguments, and onCreateView binds the views, sets the tip and
 * option labels for that code, then attaches the listeners. Choosing a radio button stores "1" or
 * "2". Confirm refuses an empty choice; otherwise it asks DicHelper to build the record content
 * list for the code and choice, and posts the list as event type 11.
 */
package cn.com.taltenia.fdbl.ui.fragment.record;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.system.DicHelper;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 告知义务弹窗
 */
public class TipXsGzsDialog extends DialogFragment {
    private View rootView;
    private RadioGroup radioGroup; //选择栏
    private RadioButton radioReadSelf; //自己阅读
    private RadioButton radioReadByPolice; //民警宣读
    private LinearLayout btnConfirm; // 确认按钮

    private TextView tipText; //提示文字

    /**
     * Read from the arguments in applyTipText and later passed to DicHelper.fillRecordContents; it
     * stays null if no arguments were set.
     */
    private String recordTypeCode; //笔录种类编号

    /**
     * Empty until a radio button is chosen; confirm checks it with StringUtils.isNotEmpty.
     */
    private String selectedOption = ""; //所选选项


    /**
     * 根据笔录种类编号显示不同的提示文字
     */
    private void applyTipText() {
        // Only the three listed codes change the text; any other code keeps the layout's default
        // text but is still stored for confirm.
        if (getArguments() != null) {
            recordTypeCode = getArguments().getString("lxbh");
            if ("0102011202".equals(recordTypeCode)) {
                tipText.setText("第一次刑事询问向证人告知诉讼权利和义务，你还没有告知，请选择告知方式：");
                radioReadSelf.setText(" 由证人本人阅读");
                radioReadByPolice.setText(" 由民警向证人宣读");
            } else if ("0102011201".equals(recordTypeCode)) {
                tipText.setText("第一次刑事询问向被害人告知诉讼权利和义务，你还没有告知，请选择告知方式：");
                radioReadSelf.setText(" 由被害人本人阅读");
                radioReadByPolice.setText(" 由民警向被害人宣读");
            } else if ("0102021301".equals(recordTypeCode)) {
                tipText.setText("第一次刑事讯问向犯罪嫌疑人告知诉讼权利和义务，你还没有告知，请选择告知方式：");
                radioReadSelf.setText(" 由犯罪嫌疑人本人阅读");
                radioReadByPolice.setText(" 由民警向犯罪嫌疑人宣读");
            }
        }
    }

    /**
     * 绑定相关控件
     */
    private void bindViews() {
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup_xx);
        radioReadSelf = (RadioButton) rootView.findViewById(R.id.radioButton_xx1);
        radioReadByPolice = (RadioButton) rootView.findViewById(R.id.radioButton_xx2);
        btnConfirm = (LinearLayout) rootView.findViewById(R.id.btn_confirm);
        tipText = (TextView) rootView.findViewById(R.id.text_tip);
    }

    /**
     * 绑定相关监听器
     */
    private void bindListeners() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The first button gives "1" and the second gives "2"; any other id leaves the
                // previous choice.
                if (checkedId == R.id.radioButton_xx1) { //自读
                    selectedOption = "1";
                } else if (checkedId == R.id.radioButton_xx2) { //民警宣读
                    selectedOption = "2";
                }
            }
        });
        btnConfirm.setOnClickListener(confirmListener); //确认提交
    }

    /**
     * 确认提交点击事件
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the confirm button uses this listener, so btn_confirm is the only case.
            switch (v.getId()) {
                case R.id.btn_confirm: { //确认按钮
                    if (StringUtils.isNotEmpty(selectedOption)) {
                        ArrayList<RecordContentBean> list = new ArrayList<>();
                        // The list starts empty and DicHelper fills it from the record-type code
                        // and the chosen option before it is posted.
                        DicHelper.fillRecordContents(recordTypeCode, selectedOption, list);

                        EventBusUtils.post(new BaseEvent(list, 11));
                        a(); //关闭对话框
                    } else {
                        ToastUtils.show("请选择一项");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Stores the code under "lxbh", the key applyTipText reads back.
     */
    public static TipXsGzsDialog newInstance(String lxbh) {
        TipXsGzsDialog dialog = new TipXsGzsDialog();
        Bundle b = new Bundle();
        b.putString("lxbh", lxbh);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b(false);
        a(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    /**
     * bindViews must run before applyTipText and bindListeners, since both use the bound fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_tip_xsgzs, container, false);
        bindViews();
        applyTipText();
        bindListeners();
        return rootView;
    }
}
