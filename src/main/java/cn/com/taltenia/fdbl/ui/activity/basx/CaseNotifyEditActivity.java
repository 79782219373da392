/*
 * An Android screen that creates a new case item or edits one passed in the intent extra
 * "ShiXianBean", binding its case type, selected item, start and end times, two optional reminders
 * and content text to form controls. initData2 either builds a fresh bean or fills the views from
 * the existing one, then decides which of the save, edit and complete controls show, and locks
 * inputs once status is "2". User actions write straight into the shared shiXianBean field: the
 * item comes back from CaseSelectActivity through onActivityResult, a chosen start time triggers a
 * server lookup of the end time, and both reminder pickers are bounded by those two times. Saving
 * runs a chain of validators and a confirmation dialog before calling BiluApiService, while
 * complete and delete go through their own confirmation dialogs. Successful save, complete and
 * delete replies finish the activity.
 */
package cn.com.taltenia.fdbl.ui.activity.basx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.List;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.ShiXianBean;
import cn.com.taltenia.fdbl.bean.SxItemBean;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.SimpleTextWatcher2;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.ExplainPopWindow;
import cn.com.taltenia.fdbl.widget.TimeSelector;

import com.alibaba.fastjson.JSON;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

/**
 * 事项内容界面--新建或编辑已有的事项内容
 */
public class CaseNotifyEditActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout workLayout, editLayout;
    private RadioGroup workTypeGroup;
    private RadioButton workRadio, xzRadio, xsRadio;
    private EditText contentEdit;
    private TextView saveButton, startTimeText, stopTimeText, firstRemindTimeText, secondRemindTimeText, startNameText, caseSelectText;
    private Switch firstRemindSwitch, secondRemindSwitch;
    private RelativeLayout startTimeLayout;
    private RelativeLayout stopTimeLayout;
    private RelativeLayout firstWarnLayout, secondWarnLayout;
    /**
     * Single mutable record that every handler reads and writes; the save request sends its
     * fields, so anything not written here is not saved.
     */
    private ShiXianBean shiXianBean;
    private ImageView completeButton, backButton, warnButton;
    private String legalBasis, limitTime;//案件事项法律依据，案件事项限时时间
    private final int constantOne = 1;
    private final String ajTypeFirst = "01";//行政案件
    private final String ajTypeSecond = "02";//刑事案件
    /**
     * Compared against timeUnit to choose day-only or date-and-minute handling of start and end
     * times.
     */
    private final String unitDays = "1";
    private final String unitHours = "2";
    private String timeUnit = "2";//计算单位，1天2小时
    /**
     * These values match the literal "1" and "0" that onCheckedChanged writes into the bean.
     */
    String remindOn = "1", remindOff = "0";
    String statusDone = "2", statusNew = "1";//2代表完成，1代表新增/进行中
    /**
     * Stays true until the content watcher fires once; while true, refreshSaveState does nothing
     * and the case-type listener does not clear the form.
     */
    private boolean unchanged = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_casenotify_edit);
        super.init();
        // initData2 reads and writes the view fields, so it runs only after the layout is set and
        // base initialisation is done.
        initData2();
    }

    private void initData2() {
        // A null extra means a new item; otherwise the screen edits this bean in place.
        shiXianBean = (ShiXianBean) getIntent().getSerializableExtra("ShiXianBean");

        //监听事项内容输入框内容
        contentEdit.addTextChangedListener(new SimpleTextWatcher2() {
            @Override
            public void afterTextChanged(Editable editable) {
                refreshSaveState();
                unchanged = false;
            }
        });

        if (shiXianBean == null) {
            //shiXianBean为空，为新建状态
            initNewBean();
            // initNewBean leaves ajType unset, and the radio group listener is the only code here
            // that writes it.
            workRadio.setChecked(true);
            xzRadio.setChecked(true);
        } else {
            //shiXianBean不为空，为编辑状态,填充bean内数据
            fillFromBean();
        }

        // Runs after both branches so shiXianBean is never null when its status and basxid are
        // checked.
        updateEditVisibility();
        if (statusDone.equals(shiXianBean.getStatus())) {
            lockFields();
        }
    }

    private void lockFields() {
        //状态为完成，则置内容输入框、事项内容类型、事项、开始时间、提醒等时间选择控件为不可操作状态
        contentEdit.setEnabled(false);
        contentEdit.setFocusable(false);
        contentEdit.setKeyListener(null);
        xsRadio.setEnabled(false);
        xzRadio.setEnabled(false);
        caseSelectText.setEnabled(false);
        startTimeLayout.setClickable(false);
        firstRemindSwitch.setClickable(false);
        secondRemindSwitch.setClickable(false);
        secondWarnLayout.setClickable(false);
        firstWarnLayout.setClickable(false);
    }

    /**
     * Only status and the two reminder flags are set; every other field keeps the bean's own
     * defaults until the user fills it.
     */
    private void initNewBean() {
        shiXianBean = new ShiXianBean();
        shiXianBean.setStatus(statusNew);
        shiXianBean.setIsRemind1(remindOff);
        shiXianBean.setIsRemind2(remindOff);
    }

    private void fillFromBean() {
        showWorkLayout();

        String dmString;
        // For an existing item the unchosen case type is greyed and disabled, so the type cannot
        // be switched after creation.
        this.workRadio.setChecked(true);
        if (ajTypeFirst.equals(this.shiXianBean.getAjType())) {
            //行政案件-selected
            xzRadio.setChecked(true);
            xsRadio.setTextColor(ContextCompat.getColor(this, R.color.gray));
            xsRadio.setEnabled(false);
        } else if (ajTypeSecond.equals(this.shiXianBean.getAjType())) {
            //刑事案件-selected
            xsRadio.setChecked(true);
            xzRadio.setTextColor(ContextCompat.getColor(this, R.color.gray));
            xzRadio.setEnabled(false);
        }
        // Any value other than "1", including null or empty, leaves the switch off.
        if (this.shiXianBean != null && !TextUtils.isEmpty(this.shiXianBean.getIsRemind1()) && this.shiXianBean.getIsRemind1().equals(remindOn)) {
            firstRemindSwitch.setChecked(true);
        } else {
            firstRemindSwitch.setChecked(false);
        }
        if (this.shiXianBean != null && !TextUtils.isEmpty(this.shiXianBean.getIsRemind2()) && this.shiXianBean.getIsRemind2().equals(remindOn)) {
            secondRemindSwitch.setChecked(true);
        } else {
            secondRemindSwitch.setChecked(false);
        }

        // Disabling the item text stops its click from opening the selection screen, so an
        // existing item keeps its chosen sxyj.
        caseSelectText.setEnabled(false);
        //按案件类型读取缓存的事项列表
        if (ajTypeFirst.equals(this.shiXianBean.getAjType())) {
            // Cached item lists are stored per case type under matching file and key names; a
            // missing entry yields an empty string.
            SharedPreferences preferences = getSharedPreferences("dm_sxyj_xz", Context.MODE_PRIVATE);
            dmString = preferences.getString("dm_sxyj_xz", "");
        } else if (ajTypeSecond.equals(this.shiXianBean.getAjType())) {
            SharedPreferences preferences = getSharedPreferences("dm_sxyj_xs", Context.MODE_PRIVATE);
            dmString = preferences.getString("dm_sxyj_xs", "");
        } else {
            dmString = "";
        }
        // The first entry whose CODE equals sxyj supplies the name, legal basis, limit and start label.
        // If none matches, the defaults stay.
        List<SxItemBean> sxItemBeans = JSON.parseArray(dmString, SxItemBean.class);
        // A null parse result is replaced by an empty list so the loop just finds no match and the
        // defaults stay.
        if (sxItemBeans == null) {
            sxItemBeans = Collections.emptyList();
        }
        for (SxItemBean sxItemBean : sxItemBeans) {
            if (sxItemBean.getCODE().equals(this.shiXianBean.getSxyj())) {
                // Only the unit "时" means hours; any other unit switches to days, e.g. a limit in
                // 天 sets timeUnit to "1".
                if (sxItemBean.getLIMIT_TIME_UNIT().equals("时")) {
                    timeUnit = unitHours;
                } else {
                    timeUnit = unitDays;
                }
                caseSelectText.setText(sxItemBean.getITEM());
                this.legalBasis = sxItemBean.getBASE_LEGAL();
                this.limitTime = sxItemBean.getLIMIT_TIME();
                startNameText.setText(sxItemBean.getBEGIN_TIME_NAME());
                break;
            }
        }
        // Stored times are digit strings with separators removed; day-based items keep only the
        // leading eight characters, dropping the hour and minute digits added when the end time
        // was stored.
        if (unitDays.equals(timeUnit)) {
            startTimeText.setText(DeviceUtils2.formatTime(shiXianBean.getBlsj().substring(0, 8), 2));
            stopTimeText.setText(DeviceUtils2.formatTime(shiXianBean.getJzsj().substring(0, 8), 2));
        } else {
            startTimeText.setText(DeviceUtils2.formatTime(shiXianBean.getBlsj(), 2));
            stopTimeText.setText(DeviceUtils2.formatTime(shiXianBean.getJzsj(), 2));
        }
        // Reminder texts are filled only when a time is stored, so unused reminders show blank.
        if (!StringUtils2.isEmpty(shiXianBean.getTxsj())) {
            firstRemindTimeText.setText(DeviceUtils2.formatTime(shiXianBean.getTxsj(), 2));
        }
        if (!StringUtils2.isEmpty(shiXianBean.getTxsj2())) {
            secondRemindTimeText.setText(DeviceUtils2.formatTime(shiXianBean.getTxsj2(), 2));
        }
        // This setText fires the content watcher, which is what turns unchanged to false for an
        // edited item.
        contentEdit.setText(shiXianBean.getContent());
    }

    /**
     * 刷新保存状态
     * 如果有编辑行为，显示保存按钮
     */
    public void refreshSaveState() {
        //如果该事项是完成状态下就不应该出现保存按钮
        if (statusDone.equals(shiXianBean.getStatus())) {
            //如果是完成状态
            hideSaveViews();
        } else {
            // Before the first content change nothing is touched; afterwards the edit layout is
            // hidden and the save button takes its place, so any later edit asks for a save.
            if (unchanged) {
                return;
            }
            //显示保存按钮：
            editLayout.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 隐藏编辑和保存按钮
     */
    public void hideSaveViews() {
        editLayout.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
    }

    /**
     * Three cases: a finished item shows only the edit layout without the complete button, an item
     * with a server basxid shows the edit layout, and an item without one shows only the save
     * button.
     */
    private void updateEditVisibility() {
        if (statusDone.equals(shiXianBean.getStatus())) {
            hideSaveViews();
            // Re-shows the edit layout that hideSaveViews just hid, so a finished item keeps
            // access to the controls inside it except the complete button.
            editLayout.setVisibility(View.VISIBLE);
            completeButton.setVisibility(View.GONE);//完成状态下隐藏完成按钮
        } else if (StringUtils2.isNotEmpty(shiXianBean.getBasxid())) {
            editLayout.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView() {
        workTypeGroup = findViewById(R.id.group_work);
        workRadio = findViewById(R.id.radiobtn_work);
        workLayout = findViewById(R.id.linearLayout_work);
        xzRadio = findViewById(R.id.radiobtn_xz);
        xsRadio = findViewById(R.id.radiobtn_xs);
        caseSelectText = findViewById(R.id.tv_Search);
        contentEdit = findViewById(R.id.ed_text);
        startTimeLayout = findViewById(R.id.relativeLayout_StartTime);
        stopTimeLayout = findViewById(R.id.relativeLayout_StopTime);
        firstWarnLayout = findViewById(R.id.relativeLayout_FirstWarn);
        secondWarnLayout = findViewById(R.id.relativeLayout_SecondWarn);
        startNameText = findViewById(R.id.tv_StartName);
        startTimeText = findViewById(R.id.tv_StartTime);
        stopTimeText = findViewById(R.id.tv_StopTime);
        backButton = findViewById(R.id.img_back);
        saveButton = findViewById(R.id.tv_save);
        // The save button uses the activity's own onClick, while the other buttons share
        // clickListener.
        saveButton.setOnClickListener(this);
        warnButton = findViewById(R.id.btn_warn_sx);
        editLayout = findViewById(R.id.ll_edit);
        completeButton = findViewById(R.id.tv_complete);
        ImageView delButton = findViewById(R.id.tv_del);
        firstRemindSwitch = findViewById(R.id.sw_time_first);
        secondRemindSwitch = findViewById(R.id.sw_time_second);
        firstRemindTimeText = findViewById(R.id.tv_time_first);
        secondRemindTimeText = findViewById(R.id.tv_time_second);
        completeButton.setOnClickListener(clickListener);
        delButton.setOnClickListener(clickListener);
        // The switch listeners are set here, and the remaining click and radio listeners are set
        // in setListener.
        firstRemindSwitch.setOnCheckedChangeListener(this);
        secondRemindSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * 完成
     */
    private void confirmComplete() {
        //alertView提示确认完成状态
        OnItemClickListener onItemClickListener = new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position -1 is the cancel button; any other position, which can only be the
                // single "确定" item, sends the completion request.
                switch (position) {
                    case -1:
                        //取消
                        alertView.dismissImmediately();
                        break;
                    default:
                        requestComplete();
                        break;
                }
            }
        };

        // Each dialog replaces the shared alertView field, which the cancel branch uses to dismiss
        // it.
        alertView = new AlertView("提示", "确认该事项为完成状态", "取消",
                new String[]{"确定"}, null, CaseNotifyEditActivity.this, AlertView.Style.Alert, onItemClickListener);
        alertView.show();
    }

    private void requestComplete() {
        ResultHandler resultHandler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap result) {
                // Only status "0" closes the screen; any other reply leaves it open with no
                // message from this handler.
                if ("0".equals(result.getStatus())) {
                    finish();
                }
            }
        };
        new BiluApiService(resultHandler).completeBasx(shiXianBean.getBasxid());
    }

    /**
     * 删除按钮
     * alertView提示确认删除
     */
    private void confirmDelete() {
        OnItemClickListener onItemClickListener = new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case -1:
                        //取消
                        alertView.dismissImmediately();
                        break;
                    default:
                        requestDelete();
                        break;
                }
            }
        };
        alertView = new AlertView("提示", "事项删除后将无法恢复", "取消",
                new String[]{"确定"}, null, CaseNotifyEditActivity.this, AlertView.Style.Alert, onItemClickListener);
        alertView.show();
    }

    /**
     * 请求删除事项
     */
    private void requestDelete() {
        ResultHandler resultHandler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap result) {
                // The try block turns any exception raised while reading the reply into a toast
                // instead of a crash.
                try {
                    if (result.getStatus().equals("0")) {
                        ToastUtils.showShortToast("删除成功");
                        finish();
                        // The same flag "1" is set after a successful save so the list screen
                        // refreshes.
                        SupervisionPrefs.setTaskFlag("1");
                    } else {
                        ToastUtils.showShortToast("删除时限失败:" + result.getMessage());
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast("删除时限异常:" + e.toString());
                }
            }
        };
        new BiluApiService(resultHandler).delBasx(shiXianBean.getBasxid());
    }

    @Override
    public void setListener() {
        workRadio.setOnClickListener(clickListener);
        startTimeLayout.setOnClickListener(clickListener);
        // clickListener has no case for the stop-time row, so tapping it does nothing; the end
        // time is only set from the server lookup.
        stopTimeLayout.setOnClickListener(clickListener);
        firstWarnLayout.setOnClickListener(clickListener);
        secondWarnLayout.setOnClickListener(clickListener);
        caseSelectText.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        warnButton.setOnClickListener(clickListener);
        workTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == xzRadio.getId()) {//行政案件
                    shiXianBean.setAjType(ajTypeFirst);
                } else if (checkedId == xsRadio.getId()) {//刑事案件
                    shiXianBean.setAjType(ajTypeSecond);
                }
                // For a new item the type change keeps the form; once content has changed,
                // switching type wipes the item, times, reminders and content, because items and
                // limits depend on the case type.
                if (!unchanged) { //进行了初始化之后（unchanged=false）
                    //右侧信息初始化为空
                    clearFields();
                    shiXianBean.setSxyj("");
                    legalBasis = null;
                    limitTime = null;
                    // Resets to hours, the same as the field's initial value, until a new item
                    // supplies its unit.
                    timeUnit = unitHours;
                    caseSelectText.setText("");
                    startNameText.setText("开始时间：");
                }
            }
        });
    }

    //进行了初始化之后（unchanged=false），右侧信息初始化为空
    private void clearFields() {
        // setText on the content box fires the watcher, and unchecking the switches runs
        // onCheckedChanged, which hides both reminder rows and refreshes the save state.
        shiXianBean.setIsRemind1(remindOff);
        shiXianBean.setIsRemind2(remindOff);
        shiXianBean.setContent("");
        contentEdit.setText("");
        startTimeText.setText("");
        stopTimeText.setText("");
        clearRemindTimes();
        shiXianBean.setBlsj("");
        shiXianBean.setJzsj("");
        firstRemindSwitch.setChecked(false);
        secondRemindSwitch.setChecked(false);
    }

    /**
     * Clears both the displayed and the stored reminder times; used when the start time changes,
     * since the reminder picker bounds depend on it.
     */
    private void clearRemindTimes() {
        firstRemindTimeText.setText("");
        secondRemindTimeText.setText("");
        shiXianBean.setTxsj("");
        shiXianBean.setTxsj2("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 1 is what the selection screen returns with a chosen item; the request code
        // is not checked, and any other result leaves the form unchanged.
        if (resultCode == 1) {
            // The form is wiped first because the earlier times and reminders belonged to the
            // previous item.
            clearFields();
            String caseCode = data.getStringExtra("case_code");
            String caseName = data.getStringExtra("case_name");
            String caseTime = data.getStringExtra("case_time");
            // The unit arrives from the selection screen and is compared with "1" for days; any
            // other value is handled as hours.
            timeUnit = data.getStringExtra("case_sjlx");
            legalBasis = data.getStringExtra("case_sxsm");
            limitTime = data.getStringExtra("case_limit_time");
            shiXianBean.setSxyj(caseCode);
            caseSelectText.setText(caseName);
            //事项内容，默认为：某某案件-某某人-所选事项名称
            contentEdit.setText("某某案件-某某人-" + caseName);
            startNameText.setText(caseTime);
        }
    }

    /***
     * 事项内容编辑界面点击事件汇总接口
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back://返回（关闭）
                    finish();
                    break;
                case R.id.relativeLayout_StartTime: //开始时间
                    // The start picker opens only after an item is chosen, since the end-time
                    // lookup it triggers needs sxyj.
                    if (validateItem(v)) {
                        showStartTimePicker(v);
                    }
                    break;
                case R.id.relativeLayout_FirstWarn://首次提醒时间
                    // Reminder pickers need both an item and a start time because their range runs
                    // from blsj to jzsj.
                    if (validateItem(v) && validateStartTime(v)) {
                        showFirstRemindPicker(v);
                    }
                    break;
                case R.id.relativeLayout_SecondWarn://第二次提醒时间-提醒时间1选择界面与提醒时间2选择界面相同
                    // The second reminder also requires that an enabled first reminder already has
                    // a time.
                    if (validateItem(v) && validateStartTime(v) && validateFirstRemind(v)) {
                        showSecondRemindPicker();
                    }
                    break;
                case R.id.tv_Search://案件事项选择-进入ListView选择案件
                    Intent intent = new Intent(CaseNotifyEditActivity.this, CaseSelectActivity.class);
                    Bundle bundle = new Bundle();
                    // The case type is passed under "ajlx" so the selection screen can list items
                    // for that type.
                    bundle.putString("ajlx", shiXianBean.getAjType());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                    //选择结果在onActivityResult中显示
                    break;
                case R.id.tv_complete:
                    //完成本次提醒
                    confirmComplete();
                    break;
                case R.id.tv_del://删除
                    confirmDelete();
                    break;
                case R.id.btn_warn_sx://事项法律依据
                    // The legal-basis popup appears only when an item has supplied a non-empty
                    // basis.
                    if (!StringUtils2.isEmpty(legalBasis)) {
                        final ExplainPopWindow window = new ExplainPopWindow(v.getContext());
                        window.setText(legalBasis);
                        window.showAsDropDown(v);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 第二次提醒时间选择器
     * <p>
     * 可选范围：开始时间至限办截止时间
     */
    private void showSecondRemindPicker() {
        // Same start-to-end range as the first reminder; equal reminder times are not blocked here
        // but rejected at save by validateRemindDistinct.
        TimeSelector secondRemindPicker = new TimeSelector(CaseNotifyEditActivity.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                secondRemindTimeText.setText(time);
                // The shown text keeps separators, while the bean stores the digits-only form.
                shiXianBean.setTxsj2(stripSeparators(time));
                refreshSaveState();
            }
        }, DeviceUtils2.formatTime(shiXianBean.getBlsj(), 2), DeviceUtils2.formatTime(shiXianBean.getJzsj(), 2));
        secondRemindPicker.show();
    }

    /**
     * 首次提醒时间
     */
    private void showFirstRemindPicker(View v) {
        // Bounds come from the stored digit strings re-formatted by DeviceUtils2, so they follow
        // the current start and server end times.
        TimeSelector firstRemindPicker = new TimeSelector(CaseNotifyEditActivity.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                firstRemindTimeText.setText(time);
                shiXianBean.setTxsj(stripSeparators(time));
                refreshSaveState();
            }
        }, DeviceUtils2.formatTime(shiXianBean.getBlsj(), 2), DeviceUtils2.formatTime(shiXianBean.getJzsj(), 2));
        firstRemindPicker.show();
    }

    /**
     * 开始时间
     */
    private void showStartTimePicker(View v) {
        TimeSelector.MODE mode;
        // Day-based items pick only a date; hour-based items pick date plus hour and minute.
        if (unitDays.equals(timeUnit)) {
            mode = TimeSelector.MODE.YMD;
        } else {
            mode = TimeSelector.MODE.YMDHM;
        }
        TimeSelector timeSelector = new TimeSelector(CaseNotifyEditActivity.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // Any earlier reminder times are dropped because they may fall outside the new
                // start-to-end range.
                clearRemindTimes();
                if (unitDays.equals(timeUnit)) {
                    // In day mode only the first ten characters of the picked text are shown, the
                    // date portion.
                    startTimeText.setText(time.substring(0, 10));
                } else {
                    startTimeText.setText(time);
                }
                //请求下明确结束时间
                fetchLimitTime(shiXianBean.getSxyj().toString(), time);
                shiXianBean.setBlsj(stripSeparators(time));
                refreshSaveState();
            }
        });
        timeSelector.setTitle("开始时间");
        timeSelector.setMode(mode);
        timeSelector.show();
    }


    /**
     * 事项保存按钮事件
     */
    private void confirmSave(final View view) {

        // An item with no limit time can never be saved; this check runs before the other
        // validators.
        if (StringUtils2.isEmpty(limitTime)) {
            //案件事项限办时间为空
            ToastUtils.showInfo("此类事项不能保存：返回单位后立即报告，并补办批捕手续。");
            return;
        }

        // Validators run in order and stop at the first failure, so the user sees one alert at a
        // time; validateItem also copies the current content text into the bean, so the saved
        // content matches the text box.
        if (validateItem(view) && validateStartTime(view) && validateFirstRemind(view) && validateSecondRemind(view) && validateRemindDistinct(view)) {
            //校验通过
            OnItemClickListener onItemClickListener = new com.bigkoo.alertview.OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case -1:
                            //取消
                            alertView.dismissImmediately();
                            break;
                        // Position 0 is the single "确定" item; the statistics record is sent when
                        // the user confirms, before the save reply arrives.
                        case 0:
                            //保存
                            saveRecord(shiXianBean.getBasxid(), shiXianBean.getAjType(), shiXianBean.getContent(),
                                    shiXianBean.getJzsj(), shiXianBean.getTxsj(), shiXianBean.getBlsj(), shiXianBean.getSxyj(),
                                    shiXianBean.getEctx(), shiXianBean.getDsr(), shiXianBean.getTitle(), shiXianBean.getSource(), shiXianBean);
                            //统计事项保存
                            StatisticsUploader.saveStatistics(DataStatisticsEnum.BAQX.getName(), DataStatisticsEnum.ITEM_SAVED.getName(), DataStatisticsEnum.BROWSE_EVENT.getValue(), SupervisionPrefs.getUserInfo().getUserId(),
                                    StatisticsUploader.toJsonString(DataStatisticsEnum.SXMC.getName(), CaseNotifyEditActivity.this.caseSelectText.getText() + ""), DeviceUtils2.getCurrentTime(1));
                            break;
                        default:
                            break;
                    }
                }
            };
            alertView = new AlertView("提示", "是否保存", "取消",
                    new String[]{"确定"}, null, view.getContext(), AlertView.Style.Alert, onItemClickListener);
            alertView.show();

        }
    }

    private void fetchLimitTime(String sxyj, String startTime) {
        // Every lookup reuses the same endTimeCallback, which writes into the shared bean.
        new BiluApiService(endTimeCallback).getBasxLimitTime(sxyj, startTime);
    }

    /**
     * 恒定限办时间
     */
    ResultHandler endTimeCallback = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap result) {
            // On status "0" the raw endTime is shown; a day-based item gets " 23:59" appended
            // before stripping, so a YYYY-MM-DD value is stored as YYYYMMDD2359, the last minute
            // of that day.
            if (result.getStatus().equals("0")) {
                String endTime = result.getData().getString("endTime");
                stopTimeText.setText(endTime);
                if (timeUnit.equals(unitDays)) {//时间单位
                    shiXianBean.setJzsj(stripSeparators(endTime + " 23:59"));
                } else {
                    shiXianBean.setJzsj(stripSeparators(endTime));
                }
            } else {
                // On failure jzsj keeps its previous value, which may be empty after a clear.
                ToastUtils.showShortToast("获取截止时间失败" + result.getMessage());
            }
        }
    };

    /**
     * 保存
     *
     * @param basxid      事项id
     * @param ajlx        案件类型
     * @param nr          事项内容
     * @param jzsj        结束时间
     * @param txsj        提醒时间
     * @param blsj        开始时间
     * @param sxyj        事项依据id
     * @param ectx        ectx
     * @param dsr         dsr
     * @param title       事项title
     * @param source      source
     * @param shiXianBean 事项对象
     */
    private void saveRecord(String basxid, String ajlx, String nr, String jzsj, String txsj, String blsj, String sxyj, String ectx, String dsr, String title, String source, ShiXianBean shiXianBean) {
        // The bean's fields are passed one by one alongside the bean itself.
        new BiluApiService(saveCallback).saveBasx(basxid, ajlx, nr, jzsj, txsj, blsj, sxyj, ectx, dsr, title, source, shiXianBean);
    }

    ResultHandler saveCallback = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap result) {
            // Only status "0" updates anything; other replies leave the form and save button as
            // they were.
            if (result.getStatus().equals("0")) {
                //保存成功，更新页面数据--保存按钮隐藏,编辑按钮显示
                ToastUtils.showShortToast("保存成功");
                SupervisionPrefs.setTaskFlag("1");//触发保存后提醒主界面更新数据列表
                //发送事件给主页面更新列表
                EventBusUtils.post(new BaseEvent("", BaseJsonEvent.EventType.UPDATE_BASX));
                // The server basxid is stored before finishing, so a new item now carries its
                // server id.
                shiXianBean.setBasxid(result.getData().getString("basxid"));
                editLayout.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);
                finish();
            }

        }
    };


    /**
     * 去除时间中的特殊字符
     */
    public String stripSeparators(String timeString) {
        // Removes dashes, spaces and colons, e.g. a YYYY-MM-DD HH:mm value becomes YYYYMMDDHHmm,
        // the digit form kept in the bean.
        timeString = timeString.replaceAll("-", "");
        timeString = timeString.replaceAll(" ", "");
        timeString = timeString.replaceAll(":", "");
        return timeString;
    }

    private void showWorkLayout() {
        workLayout.setVisibility(View.VISIBLE);
        startTimeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by every dialog on this screen; each new dialog replaces it, and the cancel branches
     * dismiss whichever is current.
     */
    private AlertView alertView;

    public void showAlert(View v, final String tip) {
        OnItemClickListener onItemClickListener = new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case -1:
                        //取消
                        alertView.dismissImmediately();
                        break;
                    default:
                        break;
                }
            }
        };
        // The only button is the cancel slot labelled "确定", so any tap dismisses; show does not
        // wait, and callers return false right after.
        alertView = new AlertView("提示", tip, "确定",
                new String[]{}, null, v.getContext(), AlertView.Style.Alert, onItemClickListener);
        alertView.show();
        return;
    }

    public Boolean validateItem(View v) {
        String nr = contentEdit.getText().toString();
        // An empty sxyj fails, and so does the one item code that is always rejected; either case
        // shows an alert and returns false.
        if (StringUtils2.isEmpty(shiXianBean.getSxyj())) {
            showAlert(v, "办理事项未选择，请选择办理事项");
            return false;
        } else if ("010008".equals(shiXianBean.getSxyj())) {
            showAlert(v, "此类案件类型不能保存：返回单位后立即报告，并补办批准手续");
            return false;
        }

        // Side effect: on success the text box content is written into the bean, which is how
        // edited content reaches the save request.
        shiXianBean.setContent(nr);
        return true;
    }


    public Boolean validateStartTime(View v) {
        // Repeats validateItem itself so it can also be used alone.
        if (!validateItem(v)) {
            return false;
        } else if (StringUtils2.isEmpty(shiXianBean.getBlsj())) {
            showAlert(v, "开始时间未设置，请设置开始时间");
            return false;
        }
        return true;
    }

    public Boolean validateFirstRemind(View view) {
        // Fails only when the first reminder is switched on with no time; a switched-off reminder
        // passes even without a time.
        if (StringUtils2.isEmpty(shiXianBean.getTxsj())
                && shiXianBean.getIsRemind1().equals(remindOn)) {
            showAlert(view, "请设置第一次提醒时间");
            return false;
        } else {
            return true;
        }
    }

    private boolean validateRemindDistinct(View view) {
        // Compares the stored digit strings, so two pickers that produced the same minute are
        // treated as equal.
        if (StringUtils2.isNotEmpty(shiXianBean.getTxsj()) && StringUtils2.isNotEmpty(shiXianBean.getTxsj2())
                && shiXianBean.getTxsj().equals(shiXianBean.getTxsj2())) {
            showAlert(view, "两次提醒时间一样，请重新设置");
            return false;
        } else {
            return true;
        }
    }

    private boolean validateSecondRemind(View view) {
        // Same rule as the first reminder: it fails only when the switch is on and no time is
        // stored.
        if (StringUtils2.isEmpty(shiXianBean.getTxsj2())
                && shiXianBean.getIsRemind2().equals(remindOn)) {
            showAlert(view, "请设置第二次提醒时间");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered with this listener.
        switch (v.getId()) {
            case R.id.tv_save:
                confirmSave(v);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.sw_time_first://首次提醒开关

                // Turning a reminder on just shows its time row; turning it off also clears the
                // stored and displayed time so validation and save ignore it.
                if (b) {
                    shiXianBean.setIsRemind1("1");
                    firstWarnLayout.setVisibility(View.VISIBLE);
                } else {
                    shiXianBean.setIsRemind1("0");
                    shiXianBean.setTxsj("");
                    firstRemindTimeText.setText("");
                    firstWarnLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.sw_time_second://第二次提醒开关
                if (b) {
                    shiXianBean.setIsRemind2("1");
                    secondWarnLayout.setVisibility(View.VISIBLE);
                } else {
                    shiXianBean.setIsRemind2("0");
                    shiXianBean.setTxsj2("");
                    secondRemindTimeText.setText("");
                    secondWarnLayout.setVisibility(View.GONE);
                }
                break;
        }
        // Runs for both switches, so toggling a reminder counts as a change once the content
        // watcher has fired.
        refreshSaveState();
    }
}
