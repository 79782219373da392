/*
 * Action tab for an open record. It keeps its own references to the record's info, person and
 * content, which it receives through EventBus events, and uses them when the user taps print
 * settings, print, export, delete or encrypt. Print and export first validate the record, then
 * pack it into a Bundle, post a type 20 "save" event and start the target activity. Delete asks
 * for confirmation, then either just closes the screen for an unsaved record or removes it from
 * the database by `recordId`. The fragment is registered with the bus in `onStart` and
 * unregistered in `onDestroy`.
 */
package cn.com.taltenia.fdbl.ui.fragment.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.db.TBlDBUtils;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.ui.activity.record.OutputRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.record.PrintSettingActivity;
import cn.com.taltenia.fdbl.ui.activity.record.PrintWritActivity;
import cn.com.taltenia.fdbl.ui.helper.RecordFormUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lidroid.xutils.exception.DbException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 笔录操作页：打印设置、打印文书、导出文书、删除笔录、加密笔录
 */

public class TabFragmentGd extends BaseFragment {

    /**
     * 界面布局
     */
    private View rootView;

    /**
     * 打印设置
     */
    private TextView btnPrintSetting;
    /**
     * 打印文书
     */
    private TextView btnPrintWrit;
    /**
     * 导出文书
     */
    private TextView btnOutputRecord;
    /**
     * 删除笔录
     */
    private TextView btnDeleteRecord;
    /**
     * 加密笔录
     */
    private TextView btnEncrypt;

    /**
     * Rebuilt by `saveToBundle` each time, just before print or export starts an activity with it.
     */
    private Bundle bundle;
    /**
     * 记录id
     */
    private String recordId;
    /**
     * 笔录是否未保存
     */
    private Boolean unsaved = false;
    /**
     * 删除提示框
     */
    private AlertView deleteDialog;
    /**
     * 笔录基本信息
     */
    private RecordInfoBean infoBean;
    /**
     * 笔录人员
     */
    private RecordPersonBean personBean;
    /**
     * 笔录内容
     */
    private List<RecordContentBean> contentList;

    /**
     * All five buttons share this listener, which dispatches on the tapped view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dysz:  //打印设置

                    Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                    // `infoBean` starts as the empty bean from `initData`, so a tap before any
                    // type 0 or 3 event sends that bean's default record type.
                    intent.putExtra("bllx", infoBean.getBllx());
                    startActivity(intent);
                    break;
                case R.id.btn_dyws:  // 打印文书

                    openPrintWrit();
                    break;
                case R.id.btn_dcws:  //导出文书

                    openOutputRecord();
                    break;
                case R.id.btn_scbl:  //删除笔录

                    showDeleteDialog();
                    break;
                case R.id.btn_jmbl:  //加密笔录
                    SetPassWordDialog passWordDialog = new SetPassWordDialog();
                    passWordDialog.show(getFragmentManager().beginTransaction(), "passwordDialog");
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.tab_fragment_bl_gd, container, false);
        // `rootView` is assigned before the base initialization so that `initView`, which looks
        // the buttons up through it, has a view to search.
        super.init();
        rootView.setOnTouchListener(this);
        return rootView;
    }

    /**
     * 打开打印文件
     */
    private void openPrintWrit() {
        // Only the result "00" lets printing go ahead. Any other result string is posted as a type
        // 17 event so another subscriber can report it.
        String result = RecordFormUtils.checkRecord(infoBean, personBean, contentList);
        if ("00".equals(result)) {
            // Must run before the intent is built, because the bundle added on the next lines is
            // created here.
            saveToBundle();
            EventBusUtils.post(new BaseEvent("save", 20));
            Intent intent = new Intent(getActivity(), PrintWritActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            EventBusUtils.post(new BaseEvent(result, 17));
        }


    }

    /**
     * 打开导出文件
     */
    private void openOutputRecord() {
        // Same validate, save and launch sequence as `openPrintWrit`, but it opens the export
        // screen.
        String result = RecordFormUtils.checkRecord(infoBean, personBean, contentList);
        if ("00".equals(result)) {
            saveToBundle();
            EventBusUtils.post(new BaseEvent("save", 20));
            Intent intent = new Intent(getActivity(), OutputRecordActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            EventBusUtils.post(new BaseEvent(result, 17));
        }
    }

    /**
     * 将笔录基本信息传递给界面
     */
    private void saveToBundle() {
        // `completeInfo` is applied to `infoBean` before serialization, so the opened screen
        // receives the bean as completed here.
        RecordFormUtils.completeInfo(infoBean);
        bundle = new Bundle();
        bundle.putSerializable("infoBean", infoBean);
        bundle.putSerializable("personBean", personBean);
        // The cast is needed because `putSerializable` takes a `Serializable`. The list must be a
        // serializable implementation, such as the `ArrayList` from `initData`.
        bundle.putSerializable("contentList", (Serializable) contentList);

    }

    /**
     * 提示删除笔录
     */
    private void showDeleteDialog() {
        OnItemClickListener itemClickListener = new OnItemClickListener() {

            @Override
            public void onItemClick(Object o, int position) {

                // -1 is the cancel button (取消) and 0 is the only other button (确定).
                if (position == -1) {
                    deleteDialog.dismiss();
                } else if (position == 0) {
                    // A record flagged as unsaved is only closed; nothing is removed from the
                    // database.
                    if (unsaved) {
                        getActivity().finish();
                    } else {
                        try {
                            // On success, a type 8 "update" event is posted before the screen
                            // closes. On `DbException` only a failure toast is shown and the
                            // screen stays open.
                            TBlDBUtils.deleteById(recordId);
                            EventBusUtils.post(new BaseEvent("update", 8));
                            ToastUtils.showToast("删除成功");
                            getActivity().finish();
                        } catch (DbException e) {
                            ToastUtils.showToast("删除失败");
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // A new dialog is built on every tap and kept in a field so the listener above can dismiss
        // it.
        deleteDialog = new AlertView("提示", "是否删除此份笔录", "取消", new String[]{"确定"}, null, getActivity(),
                AlertView.Style.Alert, itemClickListener);
        deleteDialog.show();
    }

    /**
     * Runs on the main thread. Type 0 replaces all three record parts. Types 3, 4 and 5 each
     * replace one part; type 5 carries the copied list posted by the content tab. Type 2 sets the
     * record id, type 1 can flag the record as unsaved, and all other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        int type = event.getEventType();
        switch (type) {
            case 0:

                infoBean = event.getInfoBean();
                personBean = event.getPersonBean();
                contentList = event.getContentList();

                break;
            case 1:

                // Only an empty content sets the flag. Nothing here sets it back to false, so once
                // true it stays true for this fragment.
                if (StringUtils.isEmpty((Object) event.getContent())) {
                    unsaved = true;
                }
                break;
            case 2:

                recordId = event.getContent();
                break;
            case 3:

                infoBean = event.getInfoBean();
                break;
            case 4:

                personBean = event.getPersonBean();
                break;
            case 5:

                contentList = event.getContentList();
                break;
        }
    }

    @Override
    public void setListener() {
        btnPrintSetting.setOnClickListener(clickListener);
        btnPrintWrit.setOnClickListener(clickListener);
        btnOutputRecord.setOnClickListener(clickListener);
        btnDeleteRecord.setOnClickListener(clickListener);
        btnEncrypt.setOnClickListener(clickListener);

    }

    @Override
    public void initData() {
        // Empty beans and an empty list let validation and the click handlers run before the first
        // type 0 event arrives.
        infoBean = new RecordInfoBean();
        personBean = new RecordPersonBean();
        contentList = new ArrayList<>();
    }

    @Override
    public void initView() {
        btnPrintSetting = (TextView) rootView.findViewById(R.id.btn_dysz);
        btnPrintWrit = (TextView) rootView.findViewById(R.id.btn_dyws);
        btnOutputRecord = (TextView) rootView.findViewById(R.id.btn_dcws);
        btnDeleteRecord = (TextView) rootView.findViewById(R.id.btn_scbl);
        btnEncrypt = (TextView) rootView.findViewById(R.id.btn_jmbl);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription lasts from `onStart` until `onDestroy`, so events still update the
        // fields while the tab is not visible.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }
}
