/*
 * Hosts the editing screen for one record, split into four tab fragments (aj, ry, nr, gd) that are
 * created once and then shown or hidden. initData fills the shared beans in one of three ways: a
 * new record from the type code, a fast record from the gathered items, or an existing record
 * loaded by id. The fragments and this activity pass the beans back and forth over EventBus. The
 * MessageEvent cases 3, 4 and 5 replace the activity's copies, which saving, printing and the exit
 * check then read. Saving validates, converts the beans into the DB beans, writes them, and stores
 * an MD5 of the JSON of the three beans. confirmExit compares a fresh MD5 with that stored one to
 * warn about unsaved changes.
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
import android.widget.ListView;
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
import cn.com.taltenia.fdbl.mvp.view.ImportDBActivity;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.helper.RecordFormUtils;
import cn.com.taltenia.fdbl.ui.fragment.record.TabFragmentAj;
import cn.com.taltenia.fdbl.ui.fragment.record.TabFragmentGd;
import cn.com.taltenia.fdbl.ui.fragment.record.TabFragmentNr;
import cn.com.taltenia.fdbl.ui.fragment.record.TabFragmentRy;
import cn.com.taltenia.fdbl.ui.fragment.record.TipXsGzsDialog;
import cn.com.taltenia.fdbl.utils.AppInstallChecker;
import cn.com.taltenia.fdbl.utils.DateUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.Md5Utils;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.UserPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lidroid.xutils.exception.DbException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extras must be read in onCreate before super.init(), because initData chooses its start mode
 * from recordType, kjblbh and blId.
 */
public class EditRecordActivity extends BaseActivity {

    //标签控件
    private ImageView backButton;
    private TextView saveButton;
    /**
     * Tab header views. Each one is marked selected only while its fragment is the one shown.
     */
    private LinearLayout ajTab, ryTab, nrTab, gdTab;
    private AlertView dialog;
    //标签页
    private String currentTabTag;
    private TabFragmentAj ajFragment;
    private TabFragmentRy ryFragment;
    private TabFragmentNr nrFragment;
    private TabFragmentGd gdFragment;

    //笔录数据对象
    private TBlBlDB blBean;
    private TBlRyDB ryDb;
    private TBlWdnrDB nrDb;
    private RecordInfoBean infoBean;
    private RecordPersonBean personBean;
    private List<RecordContentBean> contentList;
    /**
     * Static copy of currentTabTag, written by every real tab switch, so that isRyTabSelected can
     * be called without a reference to the activity.
     */
    private static String currentTab;

    //用户信息
    private UserInfoBean userInfo = new UserInfoBean();

    /**
     * recordType, blId, ayBh, kjblbh, blContent and gatherList come from the launching intent.
     * createTime is the open time that save logs measure from.
     */
    private String recordType, blId, ayBh, kjblbh, blContent, createTime;
    private List<FastRecordGatherBean> gatherList;

    /**
     * Runs the one-off tip task. onDestroy cancels it so that a pending tip is dropped.
     */
    private Timer timer = new Timer();
    private Boolean tipShown = false;

    /**
     * True only when the last tab passed to switchTab was "ry".
     */
    public static Boolean isRyTabSelected() {
        if ("ry".equals(currentTab))
            return true;
        else
            return false;
    }

    /**
     * Shows the tip dialog once. It is scheduled 500 ms after the nr tab opens, and tipShown, set
     * when it is scheduled, blocks later scheduling.
     */
    private class ShowTipTask extends TimerTask {
        @Override
        public void run() {
            TipXsGzsDialog.newInstance(recordType)
                    .show(getSupportFragmentManager().beginTransaction(), "tipDialog");
        }
    }

    /**
     * Queues a hide for each fragment already created and clears the selected state of all four
     * headers. The caller then shows one fragment and commits.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (ajFragment != null) {
            transaction.hide(ajFragment);
        }
        if (ryFragment != null) {
            transaction.hide(ryFragment);
        }
        if (nrFragment != null) {
            transaction.hide(nrFragment);
        }
        if (gdFragment != null) {
            transaction.hide(gdFragment);
        }
        ajTab.setSelected(false);
        ryTab.setSelected(false);
        nrTab.setSelected(false);
        gdTab.setSelected(false);
    }

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_top_back:
                    confirmExit();
                    break;
                case R.id.btn_top_save:
                    save();
                    break;
                case R.id.btn_tab_aj:
                    switchTab("aj");
                    break;
                case R.id.btn_tab_ry:
                    switchTab("ry");
                    // The suspect check runs every time the ry tab is clicked, even when ry is
                    // already showing. It uses the ID number held at that moment.
                    checkSameNameSuspect(personBean.getZjhm());
                    break;
                case R.id.btn_tab_nr:
                    switchTab("nr");

                    // The tip needs all of these: a record type whose first four characters are
                    // "0102" (so the type has at least four characters), getXwcs() equal to 1, and
                    // no tip scheduled yet in this activity instance.
                    if (StringUtils.isNotEmpty((Object)recordType)
                            && "0102".equals(recordType.substring(0, 4))
                            && infoBean.getXwcs() == 1 && !tipShown) {
                        // tipShown is set when the task is scheduled, not when it runs, so a quick
                        // second click cannot queue a second tip.
                        timer.schedule(new ShowTipTask(), 500);
                        tipShown = true;
                    }
                    break;
                case R.id.btn_tab_dy:
                    switchTab("gd");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing for an empty ID number, or when the stored net type is INNET. Otherwise it asks
     * ImportDBActivity.checkSFZHformZT and only acts on a positive result. The start and error
     * callbacks are left empty.
     */
    private void checkSameNameSuspect(String zjhm) {
        if (StringUtils.isNotEmpty((Object)zjhm)) {
            if (!NetTypeEnum.INNET.getName().equals(UserPrefs.getNetType())) {
                ImportDBActivity.checkSFZHformZT(EditRecordActivity.this, zjhm, new ImportDBActivity.TaskListener(){

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            ToastUtils.showWarning("该人员疑似通缉人员");
                            // Adds a log entry under the ZaiTao module marking an automatic match,
                            // with flag "1".
                            LogUtils.addLog(LogModuleEnum.ZaiTao.getValue(), LogOpertionEnum.AUTO_CHECK_MATCH.getValue(), "1");
                        }
                    }

                    @Override
                    public void onError(int error) {

                    }
                });
            }
        }
    }

    /**
     * Validation returns "00" on success. Any other code is passed to jumpToField, which moves the
     * user to the failing tab or field.
     */
    private void save() {
        String validateResult;

        validateResult = RecordFormUtils.validate(infoBean, personBean, contentList);
        if ("00".equals(validateResult)) {
            // The success dialog and the log entries are only produced when the DB write
            // succeeded.
            if (saveRecord()) {
                showSaveSuccessDialog();

                // 日志记录
                if(StringUtils.isNotEmpty((Object)recordType)) {
                    // Elapsed time since createTime, which is parsed with format 3 although
                    // initData wrote it with getNowString(1). getBllx() must have at least 10
                    // characters: the first 6 and the next 4 are logged separately.
                    String time = String.valueOf(DateUtils.getTimeSince(DateUtils.parseDate(createTime, 3).getTime()));
                    LogUtils.addRecordLog(
                            LogModuleEnum.ZzBilu.getValue(),
                            LogOpertionEnum.SAVE.getValue(),
                            time,
                            infoBean.getBllx().substring(0, 6),
                            infoBean.getBllx().substring(6, 10),
                            infoBean.getAy(),
                            "0"
                    );
                }
                // 快速笔录日志记录
                if(StringUtils.isNotEmpty((Object)kjblbh)) {
                    // A record can carry both a type and a fast-record number, in which case two
                    // log entries are written. The last argument separates them: "0" for a typed
                    // record, "1" for a fast record.
                    String time = String.valueOf(DateUtils.getTimeSince(DateUtils.parseDate(createTime, 3).getTime()));
                    LogUtils.addRecordLog(
                            LogModuleEnum.ZzBilu.getValue(),
                            LogOpertionEnum.SAVE.getValue(),
                            time,
                            infoBean.getBllx().substring(0, 6),
                            infoBean.getBllx().substring(6, 10),
                            infoBean.getAy(),
                            "1"
                    );
                }
            }
        } else {
            jumpToField(validateResult);
        }
    }

    /**
     * 跳转验证失败的选项卡
     * @param entrySite 选项卡节点
     */
    private void jumpToField(String entrySite) {
        // Codes "01" to "03" open ry and focus name, ID number or phone. "04" opens aj. Any other
        // code must be numeric and is used as a content row index. For example, "05" opens nr,
        // posts BaseEvent(5, 7) and scrolls the list to row 5. A non-numeric code makes
        // Integer.parseInt throw.
        if ("01".equals(entrySite)) {
            switchTab("ry");
            // ryFragment.getActivity() is this activity, so the lookup searches the whole layout
            // for the ry field.
            ryFragment.getActivity().findViewById(R.id.et_xm).requestFocus();
        } else if ("02".equals(entrySite)) {
            switchTab("ry");
            ryFragment.getActivity().findViewById(R.id.et_zjhm).requestFocus();
        } else if ("03".equals(entrySite)) {
            switchTab("ry");
            ryFragment.getActivity().findViewById(R.id.et_lxdh).requestFocus();
        } else if ("04".equals(entrySite)) {
            switchTab("aj");
        } else {
            switchTab("nr");
            // The content list view is looked up through the activity layout, the same way the ry
            // fields are.
            ListView listView = (ListView)nrFragment.getActivity().findViewById(R.id.lv_record_content);
            EventBusUtils.post(new BaseEvent(Integer.parseInt(entrySite), 7));
            listView.setSelection(Integer.parseInt(entrySite));
        }
    }

    /**
     * 选项卡切换
     *
     * @param tag 目标选项卡
     */
    private void switchTab(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        // Switching to the tab already shown does nothing, so no empty transaction is committed
        // and the selected header stays as it is.
        if (!tag.equals(currentTabTag)) {
            FragmentTransaction transaction = fm.beginTransaction();
            hideFragments(transaction);
            // The four fragments must already exist (initFragments runs before the first switch).
            // A tag outside the four cases leaves every fragment hidden and currentTabTag
            // unchanged.
            switch (tag) {
                case "aj":
                    ajTab.setSelected(true);
                    transaction.show(ajFragment);
                    currentTabTag = "aj";
                    break;
                case "ry":
                    ryTab.setSelected(true);
                    transaction.show(ryFragment);
                    currentTabTag = "ry";
                    break;
                case "nr":
                    nrTab.setSelected(true);
                    transaction.show(nrFragment);
                    currentTabTag = "nr";
                    break;
                case "gd":
                    gdTab.setSelected(true);
                    transaction.show(gdFragment);
                    currentTabTag = "gd";
                    break;
            }
            currentTab = currentTabTag;
            transaction.commit();
        }
    }

    /**
     * 将状态保存到本地数据库
     *
     * @return 返回是否保存成功
     */
    private boolean saveRecord() {
        boolean result;
        try {
            RecordFormUtils.toDbBeans(infoBean, personBean, contentList, blBean, ryDb, nrDb, userInfo);
            TBlDBUtils.saveOrUpdate(blBean, ryDb, nrDb);
            EventBusUtils.post(new BaseEvent("update", 8));

            // 快速笔录首次保存时发送通知
            if (StringUtils.isNotEmpty((Object)kjblbh) && StringUtils.isEmpty(savedHash))
                EventBusUtils.post(new BaseEvent(ModuleTypeEnum.FAST_RECORD.getValue(), 30));

            // The hash is computed from the same three JSON strings, in the same order, as in
            // confirmExit, so the two values can be compared directly.
            savedHash = Md5Utils.md5(JSON.toJSONString(infoBean) + JSON.toJSONString(personBean) + JSON.toJSONString(contentList));

            result = true;
        } catch (DbException e) {
            result = false;
            e.printStackTrace();
            ToastUtils.showError("保存失败");
        }
        return result;
    }

    /**
     * Cancel closes the dialog and finishes the activity. The confirm button, which is at position
     * 0, prints instead.
     */
    private void showSaveSuccessDialog() {
        //创建对话框
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Cancel dismisses and leaves. Leaving is reached here only after a successful
                // save.
                if (position == AlertView.CANCELPOSITION) {
                    dialog.dismiss();
                    finish();
                } else if (position == 0) {
                    printRecord();
                }
            }
        };

        AppInstallChecker.check(this);

        dialog = new AlertView("提示", "保存成功,是否打印", "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, listener);
        dialog.show();
    }

    private void printRecord() {
        // Prepares infoBean for printing, then hands all three beans to PrintWritActivity in a
        // bundle. contentList is cast to Serializable for the bundle.
        RecordFormUtils.preparePrint(infoBean);
        Bundle bundle = new Bundle();
        bundle.putSerializable("infoBean", infoBean);
        bundle.putSerializable("personBean", personBean);
        bundle.putSerializable("contentList", (Serializable) contentList);
        gotoActivity(PrintWritActivity.class, bundle, true);
    }

    /**
     * Adds all four fragments to one container in a single transaction, using tags equal to the
     * switchTab tags. Tabs are switched by hide and show from then on, so each fragment keeps its
     * state.
     */
    private void initFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        ajFragment = new TabFragmentAj();
        transaction.add(R.id.fragment_container, ajFragment, "aj");

        ryFragment = new TabFragmentRy();
        transaction.add(R.id.fragment_container, ryFragment, "ry");

        nrFragment = new TabFragmentNr();
        transaction.add(R.id.fragment_container, nrFragment, "nr");

        gdFragment = new TabFragmentGd();
        transaction.add(R.id.fragment_container, gdFragment, "gd");

        transaction.commit();
    }

    /**
     * MD5 of the beans as last saved. It starts empty and is set only by a successful saveRecord.
     */
    private String savedHash = "";

    /**
     * A matching hash gives the plain leave prompt. Any change since the last save gives the
     * unsaved-data warning. Confirm (position 0) finishes the activity; cancel only dismisses the
     * dialog.
     */
    private void confirmExit() {
        String currentHash = Md5Utils.md5(JSON.toJSONString(infoBean) + JSON.toJSONString(personBean) + JSON.toJSONString(contentList));    // 计算当前hash
        String message;

        //创建对话框
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == AlertView.CANCELPOSITION) {
                    dialog.dismiss();
                } else if (position == 0) {
                    finish();
                }
            }
        };

        if (savedHash.equals(currentHash))
            message = "是否离开笔录制作";
        else
            message = "笔录数据未保存，是否离开笔录制作";

        dialog = new AlertView("提示", message, "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, listener);
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        // Cases 3 to 5 replace the activity's bean references with the ones carried by the event,
        // so later saves and hashes use those. Case 20 saves silently, with no dialog and no logs.
        switch (event.getEventType()) {
            case 3:
                // 案件信息
                infoBean = event.getInfoBean();
                break;
            case 4:
                // 人员信息
                personBean = event.getPersonBean();
                break;
            case 5:
                //笔录内容
                contentList = event.getContentList();
                break;
            case 17:
                // 定位
                jumpToField(event.getContent());
                break;
            case 20:
                saveRecord();
                break;
            case 22:
                // 密码回调
                String pwd = event.getContent();
                // An empty password in the event is ignored, so any password already set is kept.
                if (StringUtils.isNotEmpty((Object)pwd)) {
                    infoBean.setPassword(pwd);
                    ToastUtils.showSuccess("设置密码成功");
                }
                break;
            case 33:
                // 人员核查
                checkSameNameSuspect(event.getContent());
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // Fresh beans are created first, so each start mode below fills empty objects.
        infoBean = new RecordInfoBean();
        personBean = new RecordPersonBean();
        contentList = new ArrayList<>();
        blBean = new TBlBlDB();
        ryDb = new TBlRyDB();
        nrDb = new TBlWdnrDB();

        userInfo = UserPrefs.getUserInfo();
        createTime = DateUtils.getNowString(1);

        if (StringUtils.isNotEmpty((Object)recordType))
            RecordFormUtils.initNewRecord(recordType, userInfo, blBean, ryDb, nrDb, infoBean, personBean, contentList);
        if (StringUtils.isNotEmpty((Object)kjblbh))
            RecordFormUtils.initFastRecord(ayBh, kjblbh, gatherList, userInfo, blContent, blBean, ryDb, nrDb, infoBean, personBean, contentList);
        // An existing id overrides whatever the type or fast-record branches built. If a DB read
        // fails, it returns early with a toast, and the beans keep their earlier contents.
        if (StringUtils.isNotEmpty((Object)blId)) {
            try {
                // 查找笔录
                blBean = TBlDBUtils.findAjById(blId);
                // 查找笔录人员
                ryDb = TBlDBUtils.findRyByBlId(blId);
                // 查找笔录文档
                nrDb = TBlDBUtils.findNrById(blId);
            } catch (DbException e) {
                ToastUtils.showError("读取数据出错");
                e.printStackTrace();
                return;
            }
            RecordFormUtils.fromDbBeans(blBean, ryDb, nrDb, infoBean, personBean, contentList);
        }
    }

    @Override
    public void initView() {

        backButton = (ImageView) findViewById(R.id.btn_top_back);
        saveButton = (TextView) findViewById(R.id.btn_top_save);
        ajTab = (LinearLayout) findViewById(R.id.btn_tab_aj);
        ryTab = (LinearLayout) findViewById(R.id.btn_tab_ry);
        nrTab = (LinearLayout) findViewById(R.id.btn_tab_nr);
        gdTab = (LinearLayout) findViewById(R.id.btn_tab_dy);

        // The fragments are added before the first switchTab so that the aj fragment can be shown.
        initFragments();

        switchTab("aj");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the aj fragment's location request is forwarded to it. All other results stop at
        // the base class.
        if (requestCode == TabFragmentAj.locationRequestCode) {
            ajFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_record);

        recordType = getIntent().getStringExtra("lxbh");
        blId = getIntent().getStringExtra("blid");
        ayBh = getIntent().getStringExtra("aybh");
        kjblbh = getIntent().getStringExtra("kjblbh");
        blContent = getIntent().getStringExtra("blContent");
        gatherList = (List<FastRecordGatherBean>)getIntent().getSerializableExtra("cjxList");

        super.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        timer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the exit confirmation, so the activity only closes
        // through a dialog button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers on each start, then posts the type, the id and the three shared beans (types
        // 1, 2 and 0), so that subscribers receive the current state.
        EventBusUtils.register(this);
        EventBusUtils.post(new BaseEvent(recordType, 1));
        EventBusUtils.post(new BaseEvent(blId, 2));
        EventBusUtils.post(new BaseEvent(infoBean, personBean, contentList, 0));
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        ajTab.setOnClickListener(clickListener);
        ryTab.setOnClickListener(clickListener);
        nrTab.setOnClickListener(clickListener);
        gdTab.setOnClickListener(clickListener);
    }
}
