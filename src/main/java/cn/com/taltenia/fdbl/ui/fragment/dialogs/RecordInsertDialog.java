/*
 * Shows a bottom, full-width grid of common phrases filled by DicUtils.fillCommonAnswers. Tapping
 * an item builds a piece of text, posts it as a BACK_RECORD_INSERT event, which
 * RecordContentDialog inserts at its cursor, and then closes. Two items are special, matched by
 * their bh value: one inserts the current time, and the other inserts a labelled summary of the
 * RecordPersonBean passed in through the arguments. Any other item inserts its mc text.
 */
package cn.com.taltenia.fdbl.ui.fragment.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.fragment.app.DialogFragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseDicBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.adapter.DicListAdapter;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.widget.ScroolGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 插入内容的的弹框
 */
public class RecordInsertDialog extends DialogFragment {
    private ScroolGridView gridView;
    private DicListAdapter adapter;
    /**
     * Filled once in onCreateDialog and shared by the adapter and the click listener, so a grid
     * position indexes straight into this list.
     */
    private List<BaseDicBean> dicList = new ArrayList<>();
    private RecordPersonBean personBean;
    public static RecordInsertDialog newInstance(RecordPersonBean person) {
        RecordInsertDialog f = new RecordInsertDialog();
        Bundle args = new Bundle();
        args.putSerializable("personBean", person);
        f.setArguments(args);
        return f;
    }
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A light 0.2 dim is applied in onStart, once the dialog window exists.
        windowParams.dimAmount = 0.2f;
        window.setAttributes(windowParams);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds its own Dialog pinned to the bottom at full width; touching outside it cancels
        // it.
        final Dialog dialog = new Dialog(this.getActivity(), R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_insert_record);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        // The list is filled before initGridView so the adapter starts with the items.
        // initGridView must also run before setItemClickListener, which uses the gridView it
        // assigns.
        DicUtils.fillCommonAnswers(dicList);
        initGridView(dialog);
        loadArguments();
        setItemClickListener();
        return dialog;
    }
    private void loadArguments() {
        if (getArguments() != null) {
            personBean = (RecordPersonBean) getArguments().getSerializable("personBean");
        }
    }
    /**
     * 设置item点击事件
     */
    public void setItemClickListener() {
        gridView.setOnItemClickListener(new DicItemClickListener());
    }
    /**
     * 选择字典中的选项事件
     */
    private class DicItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if ("当前时间".equals(dicList.get(position).getBh())) {
                // Needs at least 12 characters: positions 0-4, 4-6, 6-8, 8-10 and 10-12 are read
                // as year, month, day, hour and minute, each followed by its unit character.
                String nowDate = DeviceUtils2.getCurrentTime(1);
                String timeText = nowDate.substring(0,4) + "年" + nowDate.substring(4,6) + "月" + nowDate.substring(6,8) + "日" +
                        nowDate.substring(8,10) + "时" + nowDate.substring(10,12) + "分";
                EventBusUtils.post(new BaseEvent(timeText, BaseJsonEvent.EventType.BACK_RECORD_INSERT));
            } else if ("人员基本信息".equals(dicList.get(position).getBh())) {
                // With no person, nothing is posted, but the dialog still closes below.
                if (personBean != null) {
                    // Labels are always written and an empty field leaves its label with no value.
                    // The ID-type segment is the exception: it is left out when zjlx is empty, and
                    // zjhm is then appended directly after the household-registration text.
                    String info = "姓名：";
                    if (StringUtils2.isNotEmpty(personBean.getXm())) {
                        info += personBean.getXm();
                    }
                    info += "，性别：";
                    if (StringUtils2.isNotEmpty(personBean.getXb())) {
                        info += DicUtils.getGenderName(personBean.getXb());
                    }
                    info += "，";
                    if (StringUtils2.isNotEmpty(personBean.getCsrq())) {
                        // Expects csrq in a yyyy-MM-dd style layout with separators at indexes 4
                        // and 7, reading characters 0-4, 5-7 and 8-10.
                        info += personBean.getCsrq().substring(0,4) + "年" + personBean.getCsrq().substring(5,7)
                                + "月" + personBean.getCsrq().substring(8,10) + "日出生";
                    } else {
                        // An empty birth date still produces the date units with no numbers.
                        info += "年月日出生";
                    }
                    info += "，户籍地：";
                    if (StringUtils2.isNotEmpty(personBean.getHjd())) {
                        info += personBean.getHjd();
                    }
                    if (StringUtils2.isNotEmpty(personBean.getZjlx())) {
                        info +=  "，" + DicUtils.getZjlxNameById(personBean.getZjlx()) + "：";
                    }
                    if (StringUtils2.isNotEmpty(personBean.getZjhm())) {
                        info += personBean.getZjhm();
                    }
                    info += "，民族：";
                    if (StringUtils2.isNotEmpty(personBean.getMz())) {
                        info += DicUtils.getMzNameById(personBean.getMz());
                    }
                    info += "，现住地/住址：";
                    if (StringUtils2.isNotEmpty(personBean.getXzd())) {
                        info += personBean.getXzd();
                    }
                    info += "，联系电话：";
                    if (StringUtils2.isNotEmpty(personBean.getPhone())) {
                        info += personBean.getPhone();
                    }
                    EventBusUtils.post(new BaseEvent(info, BaseJsonEvent.EventType.BACK_RECORD_INSERT));
                }
            } else {
                EventBusUtils.post(new BaseEvent(dicList.get(position).getMc(), BaseJsonEvent.EventType.BACK_RECORD_INSERT));
            }
            // Runs for every tapped item, including the person item when personBean is null.
            dismiss();
        }
    }
    private void initGridView(Dialog dialog) {
        gridView =  dialog.findViewById(R.id.item_gridView);
        adapter = new DicListAdapter(dialog.getContext(), dicList);
        gridView.setAdapter(adapter);
    }
}
