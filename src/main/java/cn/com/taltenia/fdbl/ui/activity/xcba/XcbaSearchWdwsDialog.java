/*
 * Dialog for filtering documents by type and date range. The type field opens a picker filled from
 * every XcbaWs row in the local database and remembers the chosen row. The two date fields open
 * date pickers that write yyyy-MM-dd text. Confirm converts both texts to yyyyMMddHHmm and passes
 * them, with the chosen type id or an empty id when none was picked, to the static listener before
 * dismissing.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaWs;
import cn.com.taltenia.fdbl.db.tableutil.TXcbaUtil;
import cn.com.taltenia.fdbl.utils.DateUtils;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;
import java.util.List;

public class XcbaSearchWdwsDialog extends DialogFragment {
    private View rootView;
    private TextView typeText;
    private TextView startText;
    private TextView endText;
    private ImageView closeButton;
    private LinearLayout confirmButton;
    /**
     * Static, so one listener serves every instance and outlives any dialog. setSearchListener has
     * to be called before confirm is tapped, because onConfirm is invoked on it without a check.
     */
    private static WdwsSearchListener searchListener;
    /**
     * Set only by the type picker and null until a type is chosen, a case that confirm maps to an
     * empty type id.
     */
    private XcbaWs selectedWs;

    public static void setSearchListener(WdwsSearchListener listener) {
        XcbaSearchWdwsDialog.searchListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back or an outside tap leave the dialog open; only close and confirm
        // dismiss it.
        setCancelable(false);
        // setStyle only takes effect before the dialog is created, hence the call in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before bindListeners, which uses the fields it fills.
        rootView = inflater.inflate(R.layout.dialog_xcba_search_ws, container, false);
        bindViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 绑定所有子View
     */
    private void bindViews() {
        typeText = (TextView) rootView.findViewById(R.id.tv_wslx);
        startText = (TextView) rootView.findViewById(R.id.tv_sj_start);
        endText = (TextView) rootView.findViewById(R.id.tv_sj_end);
        confirmButton = (LinearLayout) rootView.findViewById(R.id.btn_confirm);
        closeButton = (ImageView) rootView.findViewById(R.id.btn_close);
    }

    /**
     * 绑定所有事件
     */
    private void bindListeners() {
        typeText.setOnClickListener(clickListener);
        startText.setOnClickListener(clickListener);
        endText.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * One shared listener handles every clickable child, dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_wslx:
                    showWsTypePicker();
                    break;
                case R.id.tv_sj_start:
                    // Each date picker writes only its own field. That text is reparsed at
                    // confirm, so this pattern must match the source pattern given to convertDate.
                    TimePickerHelper.showTimePicker(getContext(), TimePickerView.Type.YEAR_MONTH_DAY,
                            new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {
                                    startText.setText(DateUtils.formatDate(date, "yyyy-MM-dd"));
                                }
                            });
                    break;
                case R.id.tv_sj_end:
                    TimePickerHelper.showTimePicker(getContext(), TimePickerView.Type.YEAR_MONTH_DAY,
                            new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {
                                    endText.setText(DateUtils.formatDate(date, "yyyy-MM-dd"));
                                }
                            });
                    break;
                case R.id.btn_close:
                    dismiss();
                    break;
                case R.id.btn_confirm:
                    // Both dates are read back from the displayed text rather than kept as Date
                    // objects, then reformatted for the listener.
                    String startDate = DateUtils.convertDate(startText.getText().toString(), "yyyy-MM-dd",
                            "yyyyMMddHHmm");
                    String endDate = DateUtils.convertDate(endText.getText().toString(), "yyyy-MM-dd",
                            "yyyyMMddHHmm");
                    if(selectedWs != null) {
                        searchListener.onConfirm(selectedWs.getID(), startDate, endDate);
                    }else{
                        searchListener.onConfirm("", startDate, endDate);
                    }
                    dismiss();
                    break;
            }
        }
    };

    /**
     * 显示文书类型选择弹窗
     */
    private void showWsTypePicker() {
        try {
            // All types are read fresh on every open; a DbException is printed and no picker
            // appears.
            final List<XcbaWs> wsList = TXcbaUtil.queryAll();
            final OptionsPickerView pickerView = new OptionsPickerView.Builder(getContext(),
                    new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // options1 indexes the same wsList passed to setPicker, so the
                            // selection maps straight back to its row.
                            selectedWs = wsList.get(options1);
                            typeText.setText(wsList.get(options1).getNAME());
                        }
                    })
                    .setTitleText(getResources().getString(R.string.xcba_wslx))
                    .isDialog(true).build();
            pickerView.setPicker(wsList);
            pickerView.show();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the type id and both converted dates when confirm is tapped.
     */
    public interface WdwsSearchListener {
        void onConfirm(String typeId, String startDate, String endDate);
    }
}
