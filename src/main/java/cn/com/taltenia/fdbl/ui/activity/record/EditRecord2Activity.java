/*
 * Drives the editing of a single record across four tab fragments (aj, ry, nr, gd) that share one
 * container. State moves between the activity and the fragments over EventBus. onStart posts the
 * type code, the record id and the current beans, and MessageEvent takes back the beans the
 * fragments edit. Saving validates the beans with RecordBusiness.checkRecord, converts them into
 * four DB objects, persists those and stores a digest of the serialized beans. confirmExit
 * compares that digest with the live data to choose the wording of its leave prompt.
 */
package cn.com.taltenia.fdbl.ui.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.FastRecordGatherBean;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.db.TBlBlDB;
import cn.com.taltenia.fdbl.db.TBlDBUtils;
import cn.com.taltenia.fdbl.db.TBlRyDB;
import cn.com.taltenia.fdbl.db.TBlWdnrDB;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.enums.ModuleTypeEnum;
import cn.com.taltenia.fdbl.enums.NetTypeEnum;
import cn.com.taltenia.fdbl.enums.RyjsEnum;
import cn.com.taltenia.fdbl.mvp.view.ImportDBActivity;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.business.RecordBusiness;
import cn.com.taltenia.fdbl.ui.fragment.record.TabFragmentAj;
import cn.com.taltenia.fdbl.ui.fragment.record.TabFragmentGd;
import cn.com.taltenia.fdbl.ui.fragment.record.TabFragmentNr2;
import cn.com.taltenia.fdbl.ui.fragment.record.TabFragmentRy2;
import cn.com.taltenia.fdbl.utils.AppInfoUtil;
import cn.com.taltenia.fdbl.utils.CheckUtil;
import cn.com.taltenia.fdbl.utils.DateUtil;
import cn.com.taltenia.fdbl.utils.DigestUtil;
import cn.com.taltenia.fdbl.utils.EventBusUtil;
import cn.com.taltenia.fdbl.utils.KeyboardUtil;
import cn.com.taltenia.fdbl.utils.LogUtil;
import cn.com.taltenia.fdbl.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lidroid.xutils.exception.DbException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditRecord2Activity extends BaseActivity {

    /**
     * Static, so the value outlives this activity instance. selectTab overwrites it on every tab
     * switch that passes its guard.
     */
    private static String lastSelectedTab = null;

    private UserInfoBean userInfo = new UserInfoBean();

    private TBlBlDB ajDb;
    private TBlRyDB dsrDb, jzrDb;
    private TBlWdnrDB wdnrDb;

    private RecordInfoBean infoBean;
    private RecordPersonBean personBean, eyewitness;
    private List<RecordContentBean> contentList;

    private String typeCode;//笔录类型编码
    private String recordId;//笔录ID

    private String caseNumber;
    private String recordDate;

    private String fastRecordNo;

    private String blContent; //笔录内容
    private List<FastRecordGatherBean> gatherList;

    /**
     * Empty until the first successful save, after which saveToDatabase replaces it with a digest
     * of infoBean, personBean and contentList. Its emptiness is also how saveToDatabase recognises
     * the first save of a fast record.
     */
    private String savedDigest = ""; //数据的摘要信息

    private Boolean dirty = false;

    // UI
    private ImageView backImage;
    private TextView saveButton;
    private LinearLayout
            tabAjLayout,
            tabRyLayout,
            tabNrLayout,
            tabGdLayout;

    private TabFragmentAj ajFragment;
    private TabFragmentRy2 ryFragment;
    private TabFragmentNr2 nrFragment;
    private TabFragmentGd gdFragment;

    /**
     * Null until the first selectTab call, so that call always passes the "already selected" guard
     * and commits a transaction.
     */
    private String selectedTab;

    //提示框
    private com.bigkoo.alertview.AlertView alertView;

    /**
     * checkRecord returns "00" when the beans are valid. Any other code is an error code that
     * picks the tab to show: for example, "02" fails validation and selectTabByCode switches to
     * the ry tab.
     */
    private void saveRecord() {
        String code = RecordBusiness.checkRecord(infoBean, personBean, eyewitness, contentList);
        if ("00".equals(code)) {
            // 保存到数据库，并刷新相关界面
            if (saveToDatabase()) {
                // 保存成功弹出提示
                this.showSaveSuccessDialog();

                // Log entries end in "0" for a typed record and in "1" for a fast record. If both
                // typeCode and fastRecordNo are present, both entries are written. The timestamp
                // comes from recordDate, which initData sets when the screen opens, not from the
                // moment of saving.
                if (CheckUtil.isNotEmpty(typeCode)) {
                    final String nowTime = String.valueOf(DateUtil.convertTime(DateUtil.parseDate(recordDate, 3).getTime()));
                    LogUtil.saveRecordLog(LogModuleEnum.ZzBilu.getValue(), LogOpertionEnum.SAVE.getValue(),
                            nowTime, infoBean.getBllx(), "", infoBean.getAy(), "0");
                }

                if (CheckUtil.isNotEmpty(fastRecordNo)) {
                    final String nowTime = String.valueOf(DateUtil.convertTime(DateUtil.parseDate(recordDate, 3).getTime()));
                    LogUtil.saveRecordLog(LogModuleEnum.ZzBilu.getValue(), LogOpertionEnum.SAVE.getValue(),
                            nowTime, infoBean.getBllx(), "", infoBean.getAy(), "1");
                }
            }
        } else {
            this.selectTabByCode(code);
        }
    }

    /**
     * Hides every fragment that exists and clears the selected state on all four tab buttons, so
     * the caller only has to show one fragment and select one button. The null checks let this run
     * even before initFragments has created the fragments.
     */
    private void hideAllTabs(FragmentTransaction ft) {
        if (ajFragment != null)
            ft.hide(ajFragment);
        if (ryFragment != null)
            ft.hide(ryFragment);
        if (nrFragment != null)
            ft.hide(nrFragment);
        if (gdFragment != null)
            ft.hide(gdFragment);
        tabAjLayout.setSelected(false);
        tabRyLayout.setSelected(false);
        tabNrLayout.setSelected(false);
        tabGdLayout.setSelected(false);
    }

    /**
     * Does nothing for an empty number, or when the app's network type matches INNET's name.
     * Otherwise it starts an asynchronous check. The user sees a warning toast and a log entry
     * only when the result is positive; the start and error callbacks are ignored.
     */
    private void checkIdentity(String zjhm) {
        if (CheckUtil.isNotEmpty(zjhm)) {
            if (NetTypeEnum.INNET.getName().equals(AppInfoUtil.getNetType())) {
                return;
            }
            ImportDBActivity.checkSFZHformZT(this, zjhm, new ImportDBActivity.TaskListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(boolean isSus) {
                    if (isSus) {
                        ToastUtil.showWarning("该人员疑似通缉人员");
                        LogUtil.saveLog(LogModuleEnum.ZaiTao.getValue(), LogOpertionEnum.AUTO_CHECK_MATCH.getValue(), "1");
                    }
                }

                @Override
                public void onError(int code) {
                }
            });
        }
    }

    /**
     * Codes "01" to "03" map to the ry tab and "04" to the aj tab. Every other value, including
     * null and "00", falls back to nr.
     */
    private void selectTabByCode(String code) {
        String name = "nr";
        if ("01".equals(code) || "02".equals(code) || "03".equals(code)) {
            name = "ry";
        } else if ("04".equals(code)) {
            name = "aj";
        }
        this.selectTab(name);
    }

    //保存数据到数据库
    private boolean saveToDatabase() {
        try {
            RecordBusiness.beanToDb(infoBean, personBean, eyewitness,
                    contentList, ajDb, dsrDb, jzrDb, wdnrDb, userInfo);

            // Persists all four DB objects filled by beanToDb just above. A DbException here skips
            // the event posts and the digest update.
            TBlDBUtils.saveOrUpdate(ajDb, dsrDb, jzrDb, wdnrDb);

            EventBusUtil.post(new BaseEvent("update", 8));

            // 首次保存时通知快捷笔录模块
            if (CheckUtil.isNotEmpty(fastRecordNo) && CheckUtil.isEmpty(this.savedDigest))
                EventBusUtil.post(new BaseEvent(ModuleTypeEnum.FAST_RECORD.getValue(), 30));

            this.savedDigest = DigestUtil.digest(JSON.toJSONString(infoBean) + JSON.toJSONString(personBean) + JSON.toJSONString(contentList));

            return true;
        } catch (DbException e) {
            com.baiiu.loopviewpager.a.a.a(e.toString());
            e.printStackTrace();
            ToastUtil.showError("保存失败");
            return false;
        }
    }

    //弹出提示是否打印
    private void showSaveSuccessDialog() {
        // In this AlertView, -1 is the "取消" cancel button and 0 is the single "确定" item. Because
        // the record is already saved, cancel closes the whole activity, while confirm opens
        // printing.
        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == -1) {
                    alertView.dismiss();
                    finish();
                } else if (position == 0) {
                    gotoPrintWrit();
                }
            }
        };
        // Closes the soft keyboard before the dialog appears.
        KeyboardUtil.hideSoftInput(this);
        alertView = new com.bigkoo.alertview.AlertView("提示", "保存成功,是否打印", "取消",
                new String[]{"确定"}, null, this, com.bigkoo.alertview.AlertView.Style.Alert, onItemClickListener);
        alertView.show();
    }

    //选择uitab
    private void selectTab(String tabName) {
        FragmentManager fm = getSupportFragmentManager();

        // Reselecting the current tab commits nothing. A name outside the four cases still hides
        // every tab, but selectedTab keeps its old value.
        if (!tabName.equals(selectedTab)) {
            FragmentTransaction ft = fm.beginTransaction();
            this.hideAllTabs(ft);

            switch (tabName) {
                case "aj":
                    tabAjLayout.setSelected(true);
                    ft.show(ajFragment);
                    selectedTab = "aj";
                    break;
                case "ry":
                    tabRyLayout.setSelected(true);
                    ft.show(ryFragment);
                    selectedTab = "ry";
                    break;
                case "nr":
                    tabNrLayout.setSelected(true);
                    ft.show(nrFragment);
                    selectedTab = "nr";
                    break;
                case "gd":
                    tabGdLayout.setSelected(true);
                    ft.show(gdFragment);
                    selectedTab = "gd";
                    break;
            }

            lastSelectedTab = selectedTab;

            ft.commit();
        }
    }

    // 跳转到打印文书页面
    private void gotoPrintWrit() {
        // preparePrint runs before the beans are put into the bundle, so the print screen receives
        // the prepared infoBean. The Serializable cast on contentList holds for the ArrayList
        // created in initData.
        RecordBusiness.preparePrint(infoBean);

        Bundle bundle = new Bundle();
        bundle.putSerializable("infoBean", infoBean);
        bundle.putSerializable("personBean", personBean);
        bundle.putSerializable("eyewitness", eyewitness);
        bundle.putSerializable("contentList", (Serializable) contentList);
        gotoActivity(PrintWritActivity.class, bundle, true);
    }

    //添加四个fragment
    private void initFragments() {
        // The tags match the tab names used by selectTab. All four fragments start visible in the
        // same container; initView calls selectTab("aj") right after, which hides the other three.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ajFragment = new TabFragmentAj();
        ft.add(R.id.fragment_container, ajFragment, "aj");

        ryFragment = new TabFragmentRy2();
        ft.add(R.id.fragment_container, ryFragment, "ry");

        nrFragment = new TabFragmentNr2();
        ft.add(R.id.fragment_container, nrFragment, "nr");

        gdFragment = new TabFragmentGd();
        ft.add(R.id.fragment_container, gdFragment, "gd");

        ft.commit();
    }

    private void confirmExit() {
        String title = "笔录数据未保存，是否离开笔录制作";

        String digest = this.savedDigest;
        // The digest is built from the same three serializations as in saveToDatabase, so a match
        // means that data is unchanged since the last save. The eyewitness bean is not included,
        // so an edit to it alone does not change the prompt.
        String now = DigestUtil.digest(JSON.toJSONString(infoBean) + JSON.toJSONString(personBean) + JSON.toJSONString(contentList));

        if (digest.equals(now)) {
            title = "是否离开笔录制作";
        }

        // Here -1 (cancel) only dismisses the dialog and keeps editing; 0 (confirm) finishes the
        // activity without saving.
        com.bigkoo.alertview.OnItemClickListener onItemClickListener = new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == -1) {
                    alertView.dismiss();
                } else if (position == 0) {
                    finish();
                }
            }
        };
        alertView = new com.bigkoo.alertview.AlertView("提示", title, "取消",
                new String[]{"确定"}, null, this, AlertView.Style.Alert, onItemClickListener);
        alertView.show();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_top_back:
                    confirmExit();
                    break;
                case R.id.btn_top_save:
                    saveRecord();
                    break;
                case R.id.btn_tab_aj:
                    selectTab("aj");
                    break;
                case R.id.btn_tab_dy:
                    selectTab("gd");
                    break;
                // Opening the ry tab also runs the identity check on the current person's id
                // number.
                case R.id.btn_tab_ry:
                    selectTab("ry");
                    checkIdentity(personBean.getZjhm());
                    break;
                case R.id.btn_tab_nr:
                    selectTab("nr");
                    break;
            }
        }
    };


    /**
     * Fragments post their edits here. Types 3, 4 and 5 replace the activity's bean references, so
     * a later save uses the fragments' latest objects. Type 17 switches tab by a check code. Type
     * 20 saves without the success dialog or the save log. Every other type is ignored, including
     * the types 0, 1 and 2 that onStart posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        String content;
        switch (event.getEventType()) {
            case 3:
                this.infoBean = event.getInfoBean();
                break;
            case 4:
                this.eyewitness = event.getEyewitness();
                this.personBean = event.getPersonBean();
                this.infoBean = event.getInfoBean();
                break;
            case 5:
                this.contentList = event.getContentList();
                break;
            case 33:
                String zjhm = event.getContent();
                this.checkIdentity(zjhm);
                break;
            case 22:
                content = event.getContent();
                if (CheckUtil.isNotEmpty(content)) {
                    // The password is set only for non-empty content; an empty value leaves the
                    // existing password untouched.
                    this.infoBean.setPassword(content);
                    ToastUtil.showSuccess("设置密码成功");
                }
                break;
            case 17:
                this.selectTabByCode(event.getContent());
                break;
            case 20:
                this.saveToDatabase();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_record);

        // Any of these extras may be missing. An empty typeCode, recordId or fastRecordNo simply
        // skips the matching branch in initData or saveRecord.
        typeCode = getIntent().getStringExtra("lxbh");
        recordId = getIntent().getStringExtra("blid");
        caseNumber = getIntent().getStringExtra("aybh");
        fastRecordNo = getIntent().getStringExtra("kjblbh");
        blContent = getIntent().getStringExtra("blContent");
        gatherList = (List<FastRecordGatherBean>) getIntent().getSerializableExtra("cjxList");

        super.init();
    }

    @Override
    public void initData() {
        // Fresh beans are created first so that both the new-record and the stored-record paths
        // start from the same objects.
        infoBean = new RecordInfoBean();
        personBean = new RecordPersonBean();
        eyewitness = new RecordPersonBean();
        contentList = new ArrayList<>();

        //添加一条空记录
        RecordContentBean contentBean = new RecordContentBean();
        contentList.add(contentBean);

        ajDb = new TBlBlDB();
        dsrDb = new TBlRyDB();
        jzrDb = new TBlRyDB();
        wdnrDb = new TBlWdnrDB();

        userInfo = AppInfoUtil.getUserInfo();

        this.recordDate = DateUtil.getCurrentTime(1);

        // Type-based defaults are applied before any stored record is loaded. When recordId is
        // also present, the loaded DB objects replace the ones initByType filled.
        if (CheckUtil.isNotEmpty(typeCode))
            RecordBusiness.initByType(typeCode, userInfo, ajDb, dsrDb, jzrDb, wdnrDb,
                    infoBean, personBean, eyewitness, contentList);

        if (CheckUtil.isNotEmpty(recordId)) {
            try {
                ajDb = TBlDBUtils.findAjById(recordId);

                dsrDb = TBlDBUtils.findRyByBlId(recordId, RyjsEnum.DSR.getValue());
                jzrDb = TBlDBUtils.findRyByBlId(recordId, RyjsEnum.JZR.getValue());
                wdnrDb = TBlDBUtils.findNrById(recordId);
            } catch (DbException e) {
                ToastUtil.showError("读取数据出错");
                e.printStackTrace();
                return;
            }

            //数据库对象转bean对象，然后通过EventBus发送数据
            RecordBusiness.dbToBean(ajDb, dsrDb, jzrDb, wdnrDb,
                    infoBean, personBean, eyewitness, contentList);

            // Sends the loaded beans out once here; onStart sends the current beans again each
            // time the activity starts.
            EventBusUtil.post(new BaseEvent(infoBean, personBean, eyewitness, contentList, 0));
        }
    }

    @Override
    public void initView() {
        //顶部bar
        backImage = (ImageView) findViewById(R.id.btn_top_back); //返回按钮
        saveButton = (TextView) findViewById(R.id.btn_top_save); //保存按钮

        //四个tabUI
        tabAjLayout = (LinearLayout) findViewById(R.id.btn_tab_aj);
        tabRyLayout = (LinearLayout) findViewById(R.id.btn_tab_ry);
        tabNrLayout = (LinearLayout) findViewById(R.id.btn_tab_nr);
        tabGdLayout = (LinearLayout) findViewById(R.id.btn_tab_dy);

        //添加四个fragment
        this.initFragments();

        this.selectTab("aj");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result that is not TabFragmentAj's request code is routed to the ry fragment.
        if (requestCode == TabFragmentAj.REQUEST_CODE) {
            //将回调转给对应的Fragment
            ajFragment.onActivityResult(requestCode, resultCode, intent);
        } else {
            ryFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens before the three posts below, so this activity receives its own
        // events as well. MessageEvent has no case for types 1, 2 and 0, so they have no effect
        // here.
        EventBusUtil.register(this);

        // Re-broadcasts the type code, the record id and the current beans on every start, so
        // subscribers get the activity's current state again after it returns to the foreground.
        EventBusUtil.post(new BaseEvent(typeCode, 1));
        EventBusUtil.post(new BaseEvent(recordId, 2));
        EventBusUtil.post(new BaseEvent(infoBean, personBean, eyewitness, contentList, 0));
    }

    @Override
    public void setListener() {
        backImage.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        tabAjLayout.setOnClickListener(clickListener);
        tabRyLayout.setOnClickListener(clickListener);
        tabNrLayout.setOnClickListener(clickListener);
        tabGdLayout.setOnClickListener(clickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The super call is skipped for the back key, so the default finish does not run. Leaving
        // happens only through confirmExit's dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
