/*
 * Collects search criteria for records — name, phone, a three-level record type and a start time —
 * then launches SearchRecordResultActivity with them as extras and closes. onCreateView fills
 * three nested option lists through DicHelper, and onStart builds the type picker from those
 * lists. A selection stores the concatenated bh codes in recordType and shows the names. The start
 * time is chosen with TimeSelector.
 */
package cn.com.taltenia.fdbl.ui.fragment.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.system.DicHelper;
import cn.com.taltenia.fdbl.ui.activity.record.SearchRecordResultActivity;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.widget.TimeSelector;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;

public class SearchRecordDialog extends DialogFragment {
    private View rootView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView typeView;
    private TextView startTimeView;
    private LinearLayout confirmButton;
    private ImageView closeButton;
    /**
     * 笔绿类型
     */
    private OptionsPickerView typePicker;
    /**
     * Parallel levels: options2.get(i) holds the children of options1 entry i, and
     * options3.get(i).get(j) holds the children of that second-level entry j.
     */
    private ArrayList<IPickerDicBean> options1 = new ArrayList<>();
    private ArrayList<ArrayList<IPickerDicBean>> options2 = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<IPickerDicBean>>> options3 = new ArrayList<>();
    /**
     * Stays null until a type is picked and is sent as "bllx" as it is.
     */
    private String recordType;

    /**
     * 绑定控件
     */
    private void bindViews() {
        nameEdit = (EditText) rootView.findViewById(R.id.et_xm);
        phoneEdit = (EditText) rootView.findViewById(R.id.et_lxdh);
        typeView = (TextView) rootView.findViewById(R.id.tv_bllx);
        startTimeView = (TextView) rootView.findViewById(R.id.tv_kssj);
        confirmButton = (LinearLayout) rootView.findViewById(R.id.btn_confirm);
        closeButton = (ImageView) rootView.findViewById(R.id.btn_close);
    }

    /**
     * 笔绿类型的选择器数据准备
     */
    private void loadPickerData() {
        // Fills the three lists in place; the picker built in onStart reads them.
        DicHelper.fillRecordTypeOptions(options1, options2, options3);
    }

    /**
     * 绑定监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_kssj:
                    // The selector starts from the current text. Its result is cut to 16
                    // characters, which for a "yyyy-MM-dd HH:mm:ss" string keeps everything up to
                    // the minute.
                    TimeSelector selector = new TimeSelector(rootView.getContext(), new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            startTimeView.setText(time.substring(0, 16));
                        }
                    }, startTimeView.getText().toString());
                    selector.setTitle("开始时间");
                    selector.show();
                    break;
                case R.id.btn_close:
                    SearchRecordDialog.this.dismiss();
                    break;
                case R.id.btn_confirm:
                    Intent intent = new Intent(getActivity(), SearchRecordResultActivity.class);
                    intent.putExtra("xm", nameEdit.getText().toString());
                    intent.putExtra("lxdm", phoneEdit.getText().toString());
                    if (StringUtils.isNotEmpty(startTimeView.getText().toString())) {
                        // Strips dashes, colons and spaces, so "yyyy-MM-dd HH:mm" becomes the
                        // 12-digit "yyyyMMddHHmm". An empty field sends "".
                        intent.putExtra("kssj", startTimeView.getText().toString().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", ""));
                    } else {
                        intent.putExtra("kssj", "");
                    }
                    intent.putExtra("bllx", recordType);
                    startActivity(intent);
                    SearchRecordDialog.this.dismiss();
                    break;
                case R.id.tv_bllx:
                    // typePicker is built in onStart, before the user can tap this view.
                    typePicker.show();
                    break;
            }
        }
    };

    private void setClickListeners() {
        typeView.setOnClickListener(clickListener);
        startTimeView.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * 选择器初始化
     */
    private void initTypePicker() {
        typePicker = new OptionsPickerView.Builder(rootView.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The code is the three levels' bh values joined, e.g. "A", "B", "C" give "ABC".
                // The label is the first two mc values joined, then "-" and the third.
                recordType = SearchRecordDialog.this.options1.get(options1).getBh() + SearchRecordDialog.this.options2.get(options1).get(option2).getBh()
                        + SearchRecordDialog.this.options3.get(options1).get(option2).get(options3).getBh();
                String tx = SearchRecordDialog.this.options1.get(options1).getMc() + SearchRecordDialog.this.options2.get(options1).get(option2).getMc()
                        + "-" + SearchRecordDialog.this.options3.get(options1).get(option2).get(options3).getMc();
                typeView.setText(tx);
            }
        }).setTitleText("笔录类型").isDialog(true).build();
        typePicker.setPicker(options1, options2, options3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the close and confirm buttons dismiss it.
        this.setCancelable(false);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_search_record, container, false);
        bindViews();
        loadPickerData();
        setClickListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new picker is built on every start. The earlier choice survives in recordType and in
        // the label text.
        initTypePicker();
    }
}
