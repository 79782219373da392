/*
 * Shows a bottom-anchored, full-width dialog of quick-insert entries and, when one is tapped,
 * builds its text and posts it on the event bus as a BACK_RECORD_INSERT event, then closes.
 * onCreateDialog fills dicList, binds the grid adapter to that same list, reads the person from
 * the arguments and only then attaches the click handler, which reads both dicList and
 * recordPerson. In this document RecordContentEidtDialog receives the event and inserts the text
 * at its cursor.
 */
package cn.com.taltenia.fdbl.ui.fragment.record;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.widget.widgetreuse.xcba.BussinessConstant;
import cn.com.taltenia.fdbl.bean.BaseDicBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.ui.adapter.DicListAdapter;
import cn.com.taltenia.fdbl.utils.DateUtils;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.widget.ScroolGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷插入
 */
public class InsertRecordPopView extends DialogFragment {
    /*****列表*****/
    private DicListAdapter gridAdapter;
    private ScroolGridView gridView;
    /**
     * 快捷插入字典集合
     */
    private List<BaseDicBean> dicList = new ArrayList<>();
    /**
     * Person whose details fill the "人员基本信息" (basic personal info) entry; stays null when no
     * arguments or no person were passed, and that entry then posts nothing.
     */
    private RecordPersonBean recordPerson;

    /**
     * Stores the person under the "personBean" key, the same key loadPersonBean reads back;
     * fragment arguments are kept when the fragment is re-created.
     */
    public static InsertRecordPopView newInstance(RecordPersonBean recordPerson) {
        InsertRecordPopView fragment = new InsertRecordPopView();
        Bundle args = new Bundle();
        args.putSerializable("personBean", recordPerson);
        fragment.setArguments(args);
        return fragment;
    }

    private void initGridView(Dialog dialog) {
        gridView = (ScroolGridView) dialog.findViewById(R.id.item_gridView);
        // The adapter is given dicList itself, so click positions index the same list the grid
        // shows.
        gridAdapter = new DicListAdapter(dialog.getContext(), dicList);
        gridView.setAdapter(gridAdapter);
    }

    private void loadPersonBean() {
        if (getArguments() != null) {
            recordPerson = (RecordPersonBean) getArguments().getSerializable("personBean");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉页面标题（必须写这句）
        dialog.setContentView(R.layout.dialog_insert_record);  //设置窗口布局
        dialog.setCanceledOnTouchOutside(true);  //点击外面是否能取消

        // Anchors the dialog to the bottom edge of the screen and stretches it across the full
        // width.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;  //底部
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;  //水平铺满
        window.setAttributes(lp);  //设置属性
        // Fills dicList in place; it must run before initGridView so the adapter has entries to
        // show.
        BussinessConstant.initInsertItemsData(dicList);
        initGridView(dialog);
        loadPersonBean();
        // Needs gridView, so it has to come after initGridView.
        bindItemClick();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Dims what lies behind the dialog. This runs in onStart because getDialog() only returns
        // the created dialog by then.
        windowParams.dimAmount = 0.2f;
        window.setAttributes(windowParams);
    }

    /**
     * 绑定表格的点击事件
     */
    public void bindItemClick() {
        gridView.setOnItemClickListener(new ItemClickHandler());
    }

    /**
     * Picks the text to insert from the tapped entry's bh: the current time, a summary of the
     * person, or the entry's own mc text.
     */
    private class ItemClickHandler implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            String info = "";
            // The time string is cut by fixed offsets: characters 0–3 year, 4–5 month, 6–7 day,
            // 8–9 hour, 10–11 minute. The code therefore expects at least 12 digits in that order.
            if ("当前时间".equals(dicList.get(position).getBh())) {
                String time = DeviceUtils2.getCurrentTime(1);
                info = time.substring(0, 4) + "年"
                        + time.substring(4, 6) + "月"
                        + time.substring(6, 8) + "日"
                        + time.substring(8, 10) + "时"
                        + time.substring(10, 12) + "分";
                EventBusUtils.post(new BaseEvent(info, BaseJsonEvent.EventType.BACK_RECORD_INSERT));
            } else if ("人员基本信息".equals(dicList.get(position).getBh())) {
                // With no person nothing is posted, but the dialog is still dismissed below.
                if (recordPerson != null) {
                    // Every field label is appended even when its value is empty, so the text
                    // keeps a fixed shape. Only the ID-type label is left out when zjlx is empty.
                    info = StringUtils.isNotEmpty(recordPerson.getXm()) ? "姓名：" + recordPerson.getXm() : "姓名：";
                    info += "，性别：";
                    if (StringUtils.isNotEmpty(recordPerson.getXb())) {
                        info += DicUtils.getGenderName(recordPerson.getXb());
                    }
                    // csrq is sliced as a 10-character date with separators: characters 0–3, 5–6
                    // and 8–9. An empty value gives "，年月日出生" with no digits.
                    info += StringUtils.isNotEmpty(recordPerson.getCsrq()) ? "，" + recordPerson.getCsrq().substring(0, 4) + "年"
                            + recordPerson.getCsrq().substring(5, 7) + "月"
                            + recordPerson.getCsrq().substring(8, 10) + "日出生" : "，年月日出生";
                    info += "，户籍地：";
                    if (StringUtils.isNotEmpty(recordPerson.getHjd())) {
                        info += recordPerson.getHjd();
                    }
                    if (StringUtils.isNotEmpty(recordPerson.getZjlx())) {
                        info += "，" + DicUtils.getZjlxName(recordPerson.getZjlx()) + "：";
                    }
                    // The ID number is appended even when no ID-type label was written before it.
                    if (StringUtils.isNotEmpty(recordPerson.getZjhm())) {
                        info += recordPerson.getZjhm();
                    }
                    info += "，民族：";
                    if (StringUtils.isNotEmpty(recordPerson.getMz())) {
                        info += DicUtils.getMzNameById(recordPerson.getMz());
                    }
                    info += "，现住地/住址：";
                    if (StringUtils.isNotEmpty(recordPerson.getXzd())) {
                        info += recordPerson.getXzd();
                    }
                    info += "，联系电话：";
                    if (StringUtils.isNotEmpty(recordPerson.getPhone())) {
                        info += recordPerson.getPhone();
                    }
                    EventBusUtils.post(new BaseEvent(info, BaseJsonEvent.EventType.BACK_RECORD_INSERT));
                }
            } else {
                // Any other entry inserts its mc text unchanged.
                EventBusUtils.post(new BaseEvent(dicList.get(position).getMc(), BaseJsonEvent.EventType.BACK_RECORD_INSERT));
            }
            // Runs after every tap, including the case where nothing was posted.
            InsertRecordPopView.this.dismiss();
        }
    }
}
