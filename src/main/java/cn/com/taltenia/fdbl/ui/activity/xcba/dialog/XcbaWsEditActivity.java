/*
 * Edits one document in three tabs: base info, content, and more. Each tab is a fragment in one
 * container, switched by a radio group. initData reads the template XcbaWs and the create mode
 * from the intent, and sets currentWsId (reused in mode 2, newly generated otherwise). It then
 * finds the tab URLs and builds the views and fragments. Saving is a chain: the save button asks
 * BaseInfoFragment to save. onAjDataSaved takes the first part and asks the content fragment to
 * save. onNrDataSaved appends the second part and calls saveContent, which writes the WsFile row
 * and shows a result dialog that can open printing.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.xcba.Gz;
import cn.com.taltenia.fdbl.bean.xcba.WsFile;
import cn.com.taltenia.fdbl.bean.xcba.XcbaTabInfo;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaWs;
import cn.com.taltenia.fdbl.db.tableutil.TWsfileDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TXcbaUtil;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 文书编辑页面
 */
public class XcbaWsEditActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, XcbaMoreFragment.OnWsActionListener, BaseInfoFragment.OnBaseInfoListener,
        XcbaWebFragment.WebCallback, XcbaPhotoFragment.PhotoCallback {

    private RadioGroup menuGroup;
    private RadioButton baseRadio;
    private RadioButton contentRadio;
    private RadioButton moreRadio;
    public TextView saveButton;

    private XcbaWs wsInfo;
    /**
     * In mode 2 it starts with the stored content. Every onAjDataSaved replaces it with a new
     * buffer.
     */
    private StringBuffer contentBuffer = new StringBuffer();

    /**
     * onTipConfirmed compares against this. Any other tab code selects the content tab.
     */
    private static String BASE_TAB_CODE = "JC";
    private static String CONTENT_TAB_CODE = "NR";

    private String baseTabUrl;
    private String contentTabUrl;
    /**
     * The tab whose bh equals this supplies baseTabUrl. Every other tab's URL is written to
     * contentTabUrl, so with several such tabs the last one wins.
     */
    private String baseTabCode = "01";
    /**
     * Set when a seal is picked in the result dialog, then passed on to the print screen.
     */
    private String sealId = "";
    private int createMode;
    /**
     * Set to true once a new document (mode 1) has been stored; onWsDeleteConfirmed uses it to
     * decide whether a database delete is needed.
     */
    private boolean saved = false;

    private Fragment baseFragment;
    private Fragment contentFragment;
    private Fragment moreFragment;
    /**
     * Static, so each editor that opens overwrites it.
     */
    public static String currentWsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcba_ws_edit);
        init();
    }

    /**
     * Needs wsInfo and the tab URLs to be set first, because it reads the name and setupFragments
     * passes the URLs; initData calls it last for that reason.
     */
    public void initViews() {
        super.initView();
        menuGroup = findViewById(R.id.rg_menu);
        menuGroup.setOnCheckedChangeListener(this);

        findViewById(R.id.img_back).setOnClickListener(this);
        saveButton = findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
        TextView titleText = findViewById(R.id.tv_top_name);
        titleText.setText(wsInfo.getNAME());

        baseRadio = findViewById(R.id.rb_base);
        contentRadio = findViewById(R.id.rb_content);
        moreRadio = findViewById(R.id.rb_more);

        setupFragments();
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getBundleExtra("KEY_XCBA_WSLX_INFO_BUNDLE");
        wsInfo = bundle.getParcelable("KEY_XCBA_WSLX_INFO");
        // A missing extra gives 1, which is treated as a new document.
        createMode = getIntent().getIntExtra("key_xcba_ws_create", 1);
        if (createMode == 2) {
            contentBuffer.append(getIntent().getStringExtra("key_xcba_ws_info"));
            currentWsId = getIntent().getStringExtra("key_xcba_ws_id");
        } else {
            currentWsId = StringUtils2.generateId();
        }
        wsInfo.setWENSHU_ID(currentWsId);
        loadTabUrls();
        initViews();
    }

    private void loadTabUrls() {
        try {
            XcbaWs ws = TXcbaUtil.queryById(wsInfo.getID());
            // TAB_INFO holds a JSON array of XcbaTabInfo. For example, tabs with bh "01" and "02"
            // give the base URL from "01" and the content URL from "02".
            List<XcbaTabInfo> tabInfos = JSON.parseArray(ws.getTAB_INFO(), XcbaTabInfo.class);
            for (XcbaTabInfo tab : tabInfos) {
                if (tab.getBh().equals(baseTabCode)) {
                    baseTabUrl = tab.getUrl();
                } else {
                    contentTabUrl = tab.getUrl();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void setupFragments() {
        baseFragment = BaseInfoFragment.newInstance(wsInfo.getID(), baseTabUrl);
        // Only ID "18" gets the photo fragment; onAjDataSaved picks the save call by instanceof.
        if ("18".equals(wsInfo.getID())) {
            contentFragment = XcbaPhotoFragment.newInstance(wsInfo.getID(), contentTabUrl);
        } else {
            contentFragment = XcbaWebFragment.newInstance(wsInfo.getID(), contentTabUrl);
        }
        moreFragment = XcbaMoreFragment.newInstance(wsInfo.getID(), "");

        FragmentManager fragmentManager = getSupportFragmentManager();
        // All three fragments are added once and afterwards only hidden or shown, so their state
        // survives tab switches.
        fragmentManager.beginTransaction().add(R.id.fl_content, baseFragment).add(R.id.fl_content, contentFragment)
                .add(R.id.fl_content, moreFragment).commit();

        // The change listener is already registered, so checking the base radio also runs
        // onCheckedChanged for rb_base.
        baseRadio.setChecked(true);
        showFragment(baseFragment, contentFragment, moreFragment);
    }

    private void showFragment(Fragment shown, Fragment hidden1, Fragment hidden2) {
        getSupportFragmentManager().beginTransaction().hide(hidden1)
                .hide(hidden2).show(shown).commit();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_back) {
            finish();
        } else if (viewId == R.id.tv_save) {
            // The cast holds because setupFragments always creates baseFragment as a
            // BaseInfoFragment.
            BaseInfoFragment fragment = (BaseInfoFragment) this.baseFragment;
            fragment.triggerSave();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.rb_base:
                saveButton.setVisibility(View.VISIBLE);
                showFragment(baseFragment, contentFragment, moreFragment);
                break;

            case R.id.rb_content:
                saveButton.setVisibility(View.VISIBLE);
                showFragment(contentFragment, baseFragment, moreFragment);
                break;

            case R.id.rb_more:
                // The more tab has nothing to save, so the save button is hidden there.
                saveButton.setVisibility(View.INVISIBLE);
                showFragment(moreFragment, baseFragment, contentFragment);
                break;

            default:
                break;
        }
    }

    @Override
    public void onAjDataSaved(String content) {
        // Empty content stops the chain, so nothing is saved. Otherwise the last character is
        // dropped: for example "{a:1}" becomes "{a:1".
        contentBuffer = new StringBuffer();
        if (StringUtils2.isNotEmpty(content)) {
            contentBuffer.append(content.substring(0, content.length() - 1));
            // The content fragment's class, chosen in setupFragments, decides which save call
            // runs.
            if (contentFragment instanceof XcbaPhotoFragment) {
                ((XcbaPhotoFragment) contentFragment).savePicData();
            } else {
                ((XcbaWebFragment) contentFragment).triggerSave();
            }
        }
    }

    @Override
    public void onNrDataSaved(String nrContent) {
        // The first character is dropped and a comma joins the two parts. Continuing the example,
        // "{b:2}" adds ",b:2}", giving "{a:1,b:2}".
        contentBuffer.append("," + nrContent.substring(1, nrContent.length()));
        com.socks.library.KLog.e("wsInfo", contentBuffer.toString());
        saveContent();
    }

    // 内容保存
    private void saveContent() {
        // A usage statistic is recorded for every save, before the row is written.
        StatisticsUploader.saveStatistics(DataStatisticsEnum.XCBN.getName(), DataStatisticsEnum.DOCUMENT_USED.getName(),
                DataStatisticsEnum.CLICK_EVENTS.getValue(),
                SupervisionPrefs.getUserInfo().getUserId(),
                StatisticsUploader.toJsonString(DataStatisticsEnum.WSMC.getName(), wsInfo.getNAME()),
                DeviceUtils2.getCurrentTime(1));
        WsFile wsFile = new WsFile();
        wsFile.setId(currentWsId);
        wsFile.setCreateUser(SupervisionPrefs.getUserInfo().getUserId());
        wsFile.setWenshuId(wsInfo.getID());
        wsFile.setContent(contentBuffer.toString());
        wsFile.setWenshuName(wsInfo.getNAME());
        wsFile.setCreateTime(DeviceUtils2.formatCurrentTime(1));
        try {
            // Keyed by currentWsId, so repeated saves, and edits in mode 2, overwrite the same row
            // rather than adding new ones.
            TWsfileDBUtils.saveOrUpdate(wsFile);
            List<Gz> gzList = new ArrayList<Gz>();
            // With this empty list, showSaveResult shows the plain success text in both of its
            // branches.
            showSaveResult(gzList);
            // saved marks a new document (create mode 1) as stored; onWsDeleteConfirmed relies on it.
            if (createMode == 1) {
                saved = true;
            }
            BaseInfoFragment baseInfoFragment = (BaseInfoFragment) baseFragment;
            baseInfoFragment.requestSfdd();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in a field so the button listener can dismiss the dialog after starting the print
     * screen.
     */
    XcbaGzDialog resultDialog = null;

    public void showSaveResult(final List<Gz> gzList) {
        final XcbaGzDialog.GzDialogBuilder xcbaGzDialogBuilder = new XcbaGzDialog.GzDialogBuilder(this).withTitle(getResources().getString(R.string.view_tip));
        // SEAL_FLAG "1" gives the dialog a seal list. Picking an entry stores its id in sealId.
        if (wsInfo.getSEAL_FLAG().equals("1")) {
            if (gzList.size() > 0) {
                xcbaGzDialogBuilder.withTipInfo(getResources().getString(R.string.xcba_dialog_gzxx_title));
            } else {
                xcbaGzDialogBuilder.withTipInfo(getResources().getString(R.string.view_save_success));
            }
            xcbaGzDialogBuilder.withGzList(gzList);
            resultDialog = xcbaGzDialogBuilder.build();
            resultDialog.setItemListener(new DeptAdapter.OnDefaultSelectedListener() {
                @Override
                public void onDefaultSelected(int pos) {
                    sealId = gzList.get(pos).getId();
                }
            });
        } else {
            xcbaGzDialogBuilder.withTipInfo(getResources().getString(R.string.view_save_success));
            resultDialog = xcbaGzDialogBuilder.build();
        }
        resultDialog.show(getSupportFragmentManager(), "");
        // The button opens the print screen with the buffer as it stands, the chosen sealId and
        // currentWsId.
        resultDialog.setBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    XcbaWs ws = TXcbaUtil.queryById(wsInfo.getID());
                    Intent intent = new Intent(XcbaWsEditActivity.this, XcbaPrintWritActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_XCBA_WSLX_INFO", ws);
                    intent.putExtra("KEY_XCBA_WSLX_INFO_BUNDLE", bundle);
                    intent.putExtra("key_xcba_ws_info", contentBuffer.toString());
                    intent.putExtra("key_xcba_ws_seal_id", sealId);
                    intent.putExtra("key_xcba_ws_id", currentWsId);
                    startActivity(intent);
                    resultDialog.dismiss();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onWsDeleteConfirmed() {
        // Existing documents and saved new ones are deleted from the database; a new one not yet
        // saved is only closed.
        if (saved || createMode != 1) {
            deleteDraft();
        } else {
            finish();
        }
    }

    private void deleteDraft() {
        try {
            // On a database error the page stays open and only the stack trace is printed.
            TWsfileDBUtils.deleteById(currentWsId);
            ToastUtils.showShortToast(getString(R.string.xcba_out_delete));
            finish();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrintRequested() {
        // Runs the same save chain as the save button; printing then happens through the result
        // dialog's button.
        BaseInfoFragment fragment = (BaseInfoFragment) this.baseFragment;
        fragment.triggerSave();
    }

    @Override
    public void onTipConfirmed(final String tab) {
        // Posted to the UI thread, where the radio views are changed. clearCheck comes first, so
        // setChecked still fires a change even when that radio was already checked.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                menuGroup.clearCheck();
                if (tab.equals(BASE_TAB_CODE)) {
                    baseRadio.setChecked(true);
                } else {
                    contentRadio.setChecked(true);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the base and content fragments receive these results; the more fragment does not.
        baseFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        contentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        baseFragment.onActivityResult(requestCode, resultCode, data);
        contentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
