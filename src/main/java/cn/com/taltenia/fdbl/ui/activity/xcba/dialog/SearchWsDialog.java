/*
 * Collects search filters for a list of XcbaWs rows: one XcbaWs chosen from a picker, plus a start
 * date and an end date. It passes them to the static SearchListener when confirm is tapped.
 * onCreateView inflates the layout, then initViews resolves the child views and bindListeners
 * attaches one shared click listener that switches on view id. The picker callbacks store their
 * results in selectedWs and in the text views, and the confirm branch reads them back, converting
 * each date from yyyy-MM-dd to yyyyMMddHHmm. The listener lives in a static field, so one listener
 * serves every instance and must be set through setSearchListener before confirm is tapped.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaWs;
import cn.com.taltenia.fdbl.db.tableutil.TXcbaUtil;
import cn.com.taltenia.fdbl.utils.DateUtils;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;
import java.util.List;

public class SearchWsDialog extends DialogFragment {
    private View rootView;
    private TextView wsTypeView;
    private TextView startDateView;
    private TextView endDateView;
    private ImageView btnClose;
    private LinearLayout btnConfirm;
    /**
     * Static, so it belongs to the class rather than to one dialog, and it stays set after a
     * dialog is dismissed.
     */
    private static SearchListener searchListener;
    /**
     * Null until the type picker reports a choice; confirm then sends an empty ID instead of
     * reading this.
     */
    private XcbaWs selectedWs;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close the dialog; only the close and confirm
        // buttons call dismiss.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_xcba_search_ws, container, false);
        // initViews must run first, because bindListeners dereferences the fields it fills.
        initViews();
        bindListeners();
        return rootView;
    }

    private void initViews(){
        wsTypeView = rootView.findViewById(R.id.tv_wslx);
        startDateView = rootView.findViewById(R.id.tv_sj_start);
        endDateView = rootView.findViewById(R.id.tv_sj_end);
        btnConfirm = rootView.findViewById(R.id.btn_confirm);
        btnClose = rootView.findViewById(R.id.btn_close);
    }
    private void bindListeners(){
        wsTypeView.setOnClickListener(clickListener);
        startDateView.setOnClickListener(clickListener);
        endDateView.setOnClickListener(clickListener);
        btnClose.setOnClickListener(clickListener);
        btnConfirm.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_wslx:
                    showWsTypePicker();
                    break;
                case R.id.tv_sj_start:
                    // Each tap builds and shows a new picker through TimePickerHelper; the chosen
                    // Date is not stored, only written into the text view with month and day
                    // padded to two digits.
                    TimePickerHelper.getInstance(getContext(), TimePickerView.Type.YEAR_MONTH_DAY, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            startDateView.setText(DateUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    });
                    break;
                case R.id.tv_sj_end:
                    TimePickerHelper.getInstance(getContext(), TimePickerView.Type.YEAR_MONTH_DAY, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            endDateView.setText(DateUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    });
                    break;
                case R.id.btn_close:
                    SearchWsDialog.this.dismiss();
                    break;
                case R.id.btn_confirm:
                    // The displayed text is the only record of the picked day, so it is parsed
                    // back with the same yyyy-MM-dd pattern it was written in and reformatted as
                    // yyyyMMddHHmm.
                    String startTime = DateUtils.convertDateFormat(startDateView.getText().toString(), "yyyy-MM-dd", "yyyyMMddHHmm");
                    String endTime = DateUtils.convertDateFormat(endDateView.getText().toString(), "yyyy-MM-dd", "yyyyMMddHHmm");
                    // With no type chosen the listener gets an empty string as the ID, not null.
                    if(selectedWs != null){
                        searchListener.onSearch(selectedWs.getID(), startTime, endTime);
                    } else {
                        searchListener.onSearch("", startTime, endTime);
                    }
                    // Dismiss comes after the callback, so the listener runs while the dialog is
                    // still showing.
                    SearchWsDialog.this.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reloads every XcbaWs row each time the picker opens; options1 indexes that same list, so the
     * wheel order and the list order must stay identical.
     */
    private void showWsTypePicker(){
        try{
            // A DbException here skips the picker entirely and shows a short toast instead.
            List<XcbaWs> wsTypes = TXcbaUtil.queryAll();

            OptionsPickerView pvOptions = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // The whole row is kept so that confirm can read its ID later, while only its
                    // name is shown.
                    selectedWs = wsTypes.get(options1);
                    wsTypeView.setText(wsTypes.get(options1).getNAME());
                }
            }).setTitleText(getResources().getString(R.string.xcba_wslx)).isDialog(true).build();
            pvOptions.setPicker(wsTypes);
            pvOptions.show();
        } catch (DbException e){
            e.printStackTrace();
            Toast.makeText(getContext(), "文书类型加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the listener for all instances of the dialog at once.
     */
    public static void setSearchListener(SearchListener searchListener) {
        SearchWsDialog.searchListener = searchListener;
    }

    /**
     * Receives the chosen ID, or an empty string when none was chosen, and both times as
     * yyyyMMddHHmm strings.
     */
    public interface SearchListener {
        void onSearch(String wsID, String startTime, String endTime);
    }
}
