/*
 * Collects search criteria (name, phone, record type and start date) and, on confirm, opens
 * SearchRecordResultActivity with them as the extras xm, lxdm, kssj and bllx, then closes. The
 * record type comes from a BllxPicker, whose callback stores the code in bllxCode and shows the
 * name. The start time comes from a TimeSelector and is shown cut to 11 characters. Close only
 * dismisses.
 */
package cn.com.taltenia.fdbl.ui.fragment.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.ui.activity.record.SearchRecordResultActivity;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.widget.BllxPicker;
import cn.com.taltenia.fdbl.widget.TimeSelector;

public class SearchRecordDialog extends DialogFragment {
    private TextView bllxView;
    private TextView startTimeView;
    private ImageView closeButton;
    private LinearLayout confirmButton;
    private EditText nameEdit;
    private EditText phoneEdit;
    private View rootView;
    /**
     * Stays empty until the picker reports a choice and is sent unchanged, so an empty string
     * means no type was chosen.
     */
    String bllxCode = "";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so only the close or confirm buttons dismiss it.
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_search_record, container, false);
        initViews();
        bindListeners();
        return rootView;
    }

    private void initViews() {
        nameEdit = rootView.findViewById(R.id.et_xm);
        phoneEdit = rootView.findViewById(R.id.et_lxdh);
        bllxView = rootView.findViewById(R.id.tv_bllx);
        startTimeView = rootView.findViewById(R.id.tv_kssj);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        closeButton = rootView.findViewById(R.id.btn_close);
    }

    private void bindListeners() {
        this.bllxView.setOnClickListener(clickListener);
        this.startTimeView.setOnClickListener(clickListener);
        this.closeButton.setOnClickListener(clickListener);
        this.confirmButton.setOnClickListener(clickListener);
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    dismiss();
                    break;
                case R.id.btn_confirm:
                    {
                        Intent intent = new Intent(getActivity(), SearchRecordResultActivity.class);
                        intent.putExtra("xm", nameEdit.getText().toString());
                        intent.putExtra("lxdm", phoneEdit.getText().toString());
                        if (StringUtils2.isNotEmpty(startTimeView.getText().toString())) {
                            // Takes the first 11 characters of the shown time and strips '-', ':'
                            // and spaces, so "yyyy-MM-dd " becomes "yyyyMMdd". An empty field
                            // sends an empty string instead.
                            intent.putExtra("kssj", startTimeView.getText().toString().substring(0,11).replaceAll("-", "").replaceAll(":","").replaceAll(" ",""));
                        } else {
                            intent.putExtra("kssj", "");
                        }
                        intent.putExtra("bllx", bllxCode);
                        startActivity(intent);
                        dismiss();
                    }
                    break;
                case R.id.tv_bllx:
                    showBllxPicker();
                    break;
                case R.id.tv_kssj:
                    {
                        TimeSelector timeSelector = new TimeSelector(getContext(), new TimeSelector.ResultHandler() {
                            @Override
                            public void handle(String time) {
                                // Keeps only the first 11 characters, which for a "yyyy-MM-dd
                                // HH:mm" value is the date plus the trailing space; the current
                                // text is passed in as the selector's starting value.
                                startTimeView.setText(time.substring(0,11));
                            }
                        }, startTimeView.getText().toString(), false);
                        timeSelector.setTitle("开始时间");
                        timeSelector.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created lazily on first use and then reused, so its callback is registered only once.
     */
    BllxPicker bllxPicker = null;
    void showBllxPicker() {
        if (bllxPicker == null) {
            bllxPicker = new BllxPicker(getContext());
            bllxPicker.setBllxPickerCallBackListener(new BllxPicker.BllxPickerCallBackListener() {
                @Override
                public void bllxInfo(String code, String name) {
                    bllxCode = code;
                    bllxView.setText(name);
                }
            });
        }
        bllxPicker.show();
    }
}
