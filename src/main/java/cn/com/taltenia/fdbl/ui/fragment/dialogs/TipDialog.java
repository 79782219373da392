/*
 * Asks how procedural rights were communicated by offering two radio options whose wording depends
 * on the lxbh argument. newInstance stores lxbh in the fragment arguments, and initData reads it
 * once the views are bound. The radio listener records the choice in bjqd as "1" or "2". On
 * confirm, a RecordContentBean list is built through DicUtils.addRightsNoticeRecords and posted as
 * a BACK_RECORD_WENDA event, and then the dialog closes.
 */
package cn.com.taltenia.fdbl.ui.fragment.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;

import java.util.ArrayList;

/**
 * 选择告知诉讼权利和义务方式的弹框
 */

public class TipDialog extends DialogFragment {

    private View mView;
    private RadioGroup radioGroup;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private LinearLayout confirmLl;
    private TextView tipTv;
    private String lxbh;
    /**
     * Empty until a radio button is checked; the confirm handler relies on this to refuse closing
     * before a choice is made.
     */
    private String bjqd = "";

    /**
     * Passing lxbh through arguments rather than a constructor keeps it across fragment
     * recreation, because the framework restores arguments but calls the no-argument constructor.
     */
    public static TipDialog newInstance(String lxbh) {
        TipDialog fragment = new TipDialog();
        Bundle bundle = new Bundle();
        bundle.putString("lxbh", lxbh);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_tip_xsgzs, container, false);
        initViews();
        // initData must follow initViews because it writes into tipTv and both radio buttons.
        initData();
        setListeners();
        return mView;
    }

    private void initViews() {
        radioGroup = (RadioGroup) mView.findViewById(R.id.radioGroup_xx);
        radioButton1 = (RadioButton) mView.findViewById(R.id.radioButton_xx1);
        radioButton2 = (RadioButton) mView.findViewById(R.id.radioButton_xx2);
        confirmLl = mView.findViewById(R.id.btn_confirm);
        tipTv = mView.findViewById(R.id.text_tip);
    }

    private void setListeners() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButton_xx1) {
                    bjqd = "1";
                } else if (checkedId == R.id.radioButton_xx2) {
                    bjqd = "2";
                }
            }
        });
        confirmLl.setOnClickListener(clickListener);
    }

    private void initData() {
        //根据lxbh确定弹出的告知语
        if (getArguments() != null) {
            lxbh = getArguments().getString("lxbh");
            // Only these three codes change the texts. Any other value, or a null lxbh, leaves the
            // layout's own wording while the rest of the dialog behaves the same.
            if ("0102011202".equals(lxbh)) {//证人询问告知
                tipTv.setText("第一次刑事询问向证人告知诉讼权利和义务，你还没有告知，请选择告知方式：");
                radioButton1.setText(" 由证人本人阅读");
                radioButton2.setText(" 由民警向证人宣读");
            } else if ("0102011201".equals(lxbh)) {//被害人询问告知
                tipTv.setText("第一次刑事询问向被害人告知诉讼权利和义务，你还没有告知，请选择告知方式：");
                radioButton1.setText(" 由被害人本人阅读");
                radioButton2.setText(" 由民警向被害人宣读");
            } else if ("0102021301".equals(lxbh)) {//犯罪嫌疑人讯问告知
                tipTv.setText("第一次刑事讯问向犯罪嫌疑人告知诉讼权利和义务，你还没有告知，请选择告知方式：");
                radioButton1.setText(" 由犯罪嫌疑人本人阅读");
                radioButton2.setText(" 由民警向犯罪嫌疑人宣读");
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm://确认，关闭弹框
                    if (StringUtils2.isNotEmpty(bjqd)) {
                        ArrayList<RecordContentBean> list = new ArrayList<>();
                        // The list is handed to the helper empty and posted afterwards, so
                        // whatever the helper adds for this lxbh and choice is exactly what
                        // subscribers receive.
                        DicUtils.addRightsNoticeRecords(lxbh,bjqd,list);
                        EventBusUtils.post(new BaseEvent(list, BaseJsonEvent.EventType.BACK_RECORD_WENDA));
                        dismiss();
                    } else {
                        // Without a choice the dialog stays open, and since it is non-cancelable
                        // and has no close control, choosing an option is the only way out.
                        ToastUtils.showShortToast("请选择一项");
                    }
                    break;
            }
        }
    };
}
