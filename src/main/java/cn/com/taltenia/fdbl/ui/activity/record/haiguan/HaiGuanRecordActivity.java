/*
 * Creates or edits a customs record across four tabs: case, person, content and document. Each tab
 * is a fragment; all four are added to one container at once and switched by hide and show. The
 * "bllx_create" extra marks a new record and "blid" an existing one. Saving goes through
 * HaiGuanPresenter with the current mode. The SaveView callbacks then open the content tab, show a
 * print dialog, or switch to the tab with a bad field. Printing reads the saved rows back from the
 * database and opens PrintWritActivity with the mapped beans.
 */
package cn.com.taltenia.fdbl.ui.activity.record.haiguan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.FastRecordGatherBean;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.db.table.TBlWdnrDB;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.enums.BllxTypeDetailEnum;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.activity.record.PrintWritActivity;
import cn.com.taltenia.fdbl.ui.activity.record.zsbl.ZswdTempleteActivity;
import cn.com.taltenia.fdbl.ui.sensitive.RecordDataMapper;
import cn.com.taltenia.fdbl.utils.AppUtils;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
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
 * 海关专版制作笔录
 **/

public class HaiGuanRecordActivity extends BaseActivity implements View.OnClickListener, HaiGuanContracts.SaveView {
    /**
     * Set in initData; setPresenter can replace it.
     */
    public HaiGuanPresenter presenter;
    //1案件 2人员 3内容 4文档
    HaiGuanRecordFragment caseFragment;
    /**
     * Typed as Fragment because its class depends on the record type chosen in initFragments.
     */
    Fragment personFragment;
    ContentFragment contentFragment;
    CustomsRecordFragment documentFragment;
    /**
     * Non-null only when creating; it is passed to every save and to the template screen.
     */
    String bllxType;
    /**
     * Id of the record being edited; the print dialog uses the id that the save reports instead.
     */
    String blId;
    String caseNo;
    LinearLayout tabCase, tabPerson, tabContent, tabDocument;
    // 1 新建 2 编辑
    int recordMode;
    String blContent;
    List<FastRecordGatherBean> cjxList;

    public HaiGuanRecordActivity() {
    }

    // Fragment tag constants
    final String tabCaseKey = "aj";
    /**
     * These tags, like tabCaseKey above, are final fields with literal values, so they are
     * constant expressions that switchTab can use as case labels.
     */
    final String tabPersonKey = "ry";
    final String tabContentKey = "nr";
    final String tabDocumentKey = "gd";
    /**
     * Null until the first switchTab, so the first call always goes through.
     */
    String currentTab;
    String lastTab;
    AlertView alertView;
    /**
     * Tells onSaveResult which button started the save: true opens the content tab, false shows
     * the print dialog.
     */
    boolean fromContentTab = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_record_haiguan);
        // Extras are read before super.init() so that setup run from there already sees bllxType
        // and blId.
        loadIntentExtras();
        super.init();
        // presenter initialized in initData after fragments are created
    }

    void loadIntentExtras() {
        bllxType = getIntent().getStringExtra("bllx_create");
        blId = getIntent().getStringExtra("blid");
        caseNo = getIntent().getStringExtra("aybh");
        blContent = getIntent().getStringExtra("blContent");
        // Unchecked cast; the value is null when the extra is absent.
        cjxList = (List<FastRecordGatherBean>) getIntent().getSerializableExtra("cjxList");
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_zsbl).setOnClickListener(this);
        findViewById(R.id.btn_top_back).setOnClickListener(this);
        findViewById(R.id.btn_top_save).setOnClickListener(this);
        tabCase = findViewById(R.id.btn_tab_aj);
        tabPerson = findViewById(R.id.btn_tab_ry);
        tabContent = findViewById(R.id.btn_tab_nr);
        tabDocument = findViewById(R.id.btn_tab_dy);
        tabCase.setOnClickListener(this);
        tabPerson.setOnClickListener(this);
        tabContent.setOnClickListener(this);
        tabDocument.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        String bllxUpdate = getIntent().getStringExtra("bllx_update");
        // The create type wins, then the update type, then "". Example: editing with an update
        // type that contains the HGTZ value makes the person tab a PersonInfoFragment.
        String bllxParam = (bllxType != null) ? bllxType : (bllxUpdate != null ? bllxUpdate : "");
        initFragments(bllxParam);
        // The case tab is shown first.
        switchTab(tabCaseKey);
        presenter = new HaiGuanPresenter(this, caseFragment, new RecordDataSourceImpl(), personFragment, contentFragment, documentFragment);
        // blId is checked last, so it overrides a create type when both are present; with neither,
        // recordMode stays 0.
        if (StringUtils2.isNotEmpty(bllxType)) {
            recordMode = 1;
        }
        if (StringUtils2.isNotEmpty(blId)) {
            recordMode = 2;
        }
    }

    public void saveRecord() {
        // The outcome comes back through onSaveResult or showFieldError.
        presenter.save(bllxType, recordMode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tab_aj:
                switchTab(tabCaseKey);
                break;
            case R.id.btn_tab_nr:
                // The content tab is never opened directly: the record is saved first, and the tab
                // opens only when the save succeeds.
                fromContentTab = true;
                saveRecord();
                break;
            case R.id.btn_tab_ry:
                switchTab(tabPersonKey);
                break;
            case R.id.btn_tab_dy:
                switchTab(tabDocumentKey);
                break;
            case R.id.btn_top_back:
                closeActivity();
                break;
            case R.id.btn_top_save:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(),
                        DataStatisticsEnum.SAVE_BUTTON_CLICKS.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                // A successful save from here ends in the print dialog instead of a tab switch.
                fromContentTab = false;
                saveRecord();
                break;
            case R.id.tv_zsbl:
                ZswdTempleteActivity.start(this, blId, bllxType);
                break;
        }
    }

    void closeActivity() {
        finish();
    }

    void initFragments(String bllxType) {
        // All four fragments stay added for the life of the screen, so each keeps its own state
        // while hidden.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        caseFragment = new HaiGuanRecordFragment();
        transaction.add(R.id.fragment_container, caseFragment, tabCaseKey);
        // Any type string containing the HGTZ value gets PersonInfoFragment; every other type,
        // including "", gets CustomsRecordFragment2.
        if (bllxType != null && bllxType.contains(BllxTypeDetailEnum.HGTZ.getValue())) {
            personFragment = new PersonInfoFragment();
        } else {
            personFragment = new CustomsRecordFragment2();
        }
        transaction.add(R.id.fragment_container, personFragment, tabPersonKey);
        contentFragment = new ContentFragment();
        transaction.add(R.id.fragment_container, contentFragment, tabContentKey);
        documentFragment = new CustomsRecordFragment();
        transaction.add(R.id.fragment_container, documentFragment, tabDocumentKey);
        transaction.commit();
    }

    /**
     * Hides every fragment and clears every tab's selection; switchTab then shows and selects just
     * one in the same transaction.
     */
    void hideAllFragments(FragmentTransaction transaction) {
        if (caseFragment != null) transaction.hide(caseFragment);
        if (personFragment != null) transaction.hide(personFragment);
        if (contentFragment != null) transaction.hide(contentFragment);
        if (documentFragment != null) transaction.hide(documentFragment);
        tabCase.setSelected(false);
        tabPerson.setSelected(false);
        tabContent.setSelected(false);
        tabDocument.setSelected(false);
    }

    void switchTab(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Asking for the tab already shown does nothing, so no transaction is made and no
        // statistic is logged.
        if (!tag.equals(currentTab)) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            hideAllFragments(transaction);
            switch (tag) {
                case tabCaseKey:
                    tabCase.setSelected(true);
                    transaction.show(caseFragment);
                    currentTab = tabCaseKey;
                    break;
                case tabPersonKey:
                    tabPerson.setSelected(true);
                    transaction.show(personFragment);
                    currentTab = tabPersonKey;
                    break;
                case tabContentKey:
                    tabContent.setSelected(true);
                    transaction.show(contentFragment);
                    // A browse statistic is logged every time the content tab is opened.
                    StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(),
                            DataStatisticsEnum.WDYQ_CLICKS.getName(),
                            DataStatisticsEnum.BROWSE_EVENT.getValue(),
                            SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                    currentTab = tabContentKey;
                    break;
                case tabDocumentKey:
                    tabDocument.setSelected(true);
                    transaction.show(documentFragment);
                    currentTab = tabDocumentKey;
                    break;
            }
            lastTab = currentTab;
            transaction.commit();
        }
    }

    @Override
    public void onSaveResult(boolean success, String blId) {
        if (success) {
            // Later saves then update the record just written rather than create another.
            recordMode = 2;
            if (fromContentTab) {
                // 保存成功后切换到内容页
                switchTab(tabContentKey);
            } else {
                if (!TextUtils.isEmpty(DataStatisticsEnum.AYMC.getName())) {
                    StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(),
                            DataStatisticsEnum.CASES_USED.getName(),
                            DataStatisticsEnum.CLICK_EVENTS.getValue(),
                            SupervisionPrefs.getUserInfo().getUserId(),
                            StatisticsUploader.toJsonString(DataStatisticsEnum.AYMC.getName(), caseFragment.ayView.getText().toString()),
                            DeviceUtils2.getCurrentTime(1));
                }
                showSaveSuccessDialog(blId);
            }
        } else {
            ToastUtils.showError("保存失败！");
        }
    }

    @Override
    public void showFieldError(String tab, String errorMessage) {
        // Cleared so that a later successful save doesn't jump to the content tab; the view then
        // switches to the tab that holds the bad field.
        fromContentTab = false;
        ToastUtils.showInfo(errorMessage);
        switchTab(tab);
    }

    void showSaveSuccessDialog(String blId) {
        OnItemClickListener listener = (object, position) -> {
            // -1 is the cancel button and 0 the only other button, "确定". Cancel closes the screen;
            // confirm prints.
            if (position == -1) {
                alertView.dismissImmediately();
                finish();
            } else if (position == 0) {
                printRecord(blId);
            }
        };
        // The keyboard is hidden before the dialog covers the form.
        AppUtils.hideKeyboard(this);
        alertView = new AlertView("提示", "保存成功,是否打印", "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, listener);
        alertView.show();
    }

    private void printRecord(String blId) {
        // The beans start empty, with one empty content row, so an empty blId or a failed database
        // read still prints a form with only defaults.
        RecordInfoBean recordInfoBean = new RecordInfoBean();
        RecordPersonBean partyOne = new RecordPersonBean();
        RecordPersonBean partyTwo = new RecordPersonBean();
        List<RecordContentBean> contentList = new ArrayList<>();
        contentList.add(new RecordContentBean());
        if (StringUtils2.isNotEmpty(blId)) {
            try {
                TBlBlDB blBlDB = TBlDBUtils.findAjById(blId);
                List<TBlRyDB> ryList = TBlDBUtils.findRyListByBlId(blId);
                TBlWdnrDB wdnrDB = TBlDBUtils.findNrById(blId);
                // The first person goes to partyOne and the second to partyTwo ("eyewitness").
                // A missing person is passed as an empty row.
                int ryCount = ryList == null ? 0 : ryList.size();
                RecordDataMapper.copyDbToBeansTwoParties(blBlDB, ryCount > 0 ? ryList.get(0) : new TBlRyDB(),
                        ryCount > 1 ? ryList.get(1) : new TBlRyDB(),
                        wdnrDB, recordInfoBean, partyOne, partyTwo, contentList);
            } catch (DbException e) {
                // On a database error the beans keep whatever was copied so far, and printing goes
                // ahead.
                e.printStackTrace();
            }
        }
        // Defaults are filled after the copy, so they only fill what the database left out.
        RecordDataMapper.fillDefaults(recordInfoBean);
        Bundle bundle = new Bundle();
        // 不打印附录
        recordInfoBean.setDocAttachments(null);
        bundle.putSerializable("infoBean", recordInfoBean);
        bundle.putSerializable("personBean", partyOne);
        bundle.putSerializable("eyewitness", partyTwo);
        bundle.putSerializable("contentList", (Serializable) contentList);
        gotoActivity(PrintWritActivity.class, bundle, true);
    }

    /**
     * PasswordDialog (on the document tab) posts the password as event 22; it is kept on the case
     * row the presenter saves, as EditRecordActivity keeps it on its record.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start and unregistered only in onDestroy.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        // Empty passwords are ignored; the password is stored on the presenter's case row.
        if (event.getEventType() == BaseJsonEvent.EventType.BACK_RECORD_PASSWORD && StringUtils2.isNotEmpty(event.getContent())) {
            presenter.caseDb.setPassword(event.getContent());
            ToastUtils.showShortToast("设置密码成功");
        }
    }

    @Override
    public void setPresenter(HaiGuanContracts.Presenter presenter) {
        // Only a HaiGuanPresenter is accepted; any other implementation throws ClassCastException.
        this.presenter = (HaiGuanPresenter) presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on only to the person fragment.
        if (personFragment != null) {
            personFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
