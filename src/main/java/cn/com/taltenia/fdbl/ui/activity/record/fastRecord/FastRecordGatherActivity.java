/*
 * Builds an input form at runtime from item definitions read from the local database: one shared
 * list of items and one list for the chosen case type. Each row writes its current answer into its
 * own FastRecordGatherBean through listeners, so the two bean lists hold the form's state and
 * nothing is read back from views at submit time. Rows get view ids from Math.abs of the bean id's
 * hashCode, with "tv" or "btn" suffixes for labels and icons. The location result, the ID card
 * scan and the ID number parser use those ids to find and fill fields later. Pressing start loads
 * the templates for the type, replaces {{shortName}} placeholders with answers and derived values,
 * and hands the text and beans to EditRecordActivity.
 */
package cn.com.taltenia.fdbl.ui.activity.record.fastRecord;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.baidu.LocationActivity;
import cn.com.taltenia.fdbl.bean.FastRecordAnswerBean;
import cn.com.taltenia.fdbl.bean.FastRecordGatherBean;
import cn.com.taltenia.fdbl.bean.FastRecordWdmbBean;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.db.tableutil.TKJBLUtils;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.GatherItemEnum;
import cn.com.taltenia.fdbl.enums.GatherTypeEnum;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.enums.NetTypeEnum;
import cn.com.taltenia.fdbl.enums.TranslateEnum;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.ui.activity.record.xingzheng.EditRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.vip.MembershipChecker;
import cn.com.taltenia.fdbl.utils.PermissionHelper;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.widget.ClearEditText;
import cn.com.taltenia.fdbl.widget.MutiEditText;
import cn.com.taltenia.fdbl.widget.TimeSelector;

import com.bigkoo.pickerview.OptionsPickerView;
import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.jar.flowlayout.FlowLayout;
import com.jar.flowlayout.NormalFlowLayout;
import com.jar.flowlayout.TagAdapter;
import com.jar.flowlayout.TagView;
import com.lidroid.xutils.exception.DbException;
import com.turui.bank.ocr.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * 快记采集activity
 */

public class FastRecordGatherActivity extends BaseActivity {
    /**
     * 退出按钮
     */
    private ImageView backButton;
    /**
     * 开始按钮
     */
    private Button startButton;
    /**
     * 案由
     */
    private String caseNumber;

    /**
     * 快记笔录编号
     */
    private String gatherCode;

    /**
     * 类型
     */
    private String lxId;
    /**
     * Used only as the name recorded in the usage statistic that openEditRecord saves.
     */
    private String gatherName;

    /**
     * 公共布局
     */
    private LinearLayout commonLayout;

    /**
     * 案件布局
     */
    private LinearLayout caseLayout;
    /**
     * 公共采集项
     */
    private List<FastRecordGatherBean> commonGathers;

    /**
     * 案件采集项
     */
    private List<FastRecordGatherBean> caseGathers;


    /**
     * Created in onCreate. The location icon asks it for network permissions; when the picker is
     * not opened right away, onRequestPermissionsResult opens it after a grant.
     */
    private PermissionHelper permissionHelper;

    /**
     * 身份证识别引擎
     */
    private TRECAPIImpl ocrEngine = null;
    /**
     * 保存身份证号码的控件id
     */
    private String idNumberFieldId = "";
    /**
     * 保存定位地址的控件id
     */
    private String locationFieldId = "";
    /**
     * 开始时间
     */
    private String startTime;

    /**
     * 定位请求码
     */
    public static int locationRequestCode = 111;

    /**
     * 申请权限code
     */
    private final int permissionRequestCode = 222;

    /**
     * Reads the case number, record code, type id and name from the Intent extras aybh, kjblbh,
     * lxid and kjblmc before super.init(). initData queries by lxId and the start handler uses
     * gatherCode and caseNumber, so a missing extra leaves those fields null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickgathers);
        caseNumber = getIntent().getStringExtra("aybh");
        gatherCode = getIntent().getStringExtra("kjblbh");
        lxId = getIntent().getStringExtra("lxid");
        gatherName = getIntent().getStringExtra("kjblmc");
        permissionHelper = new PermissionHelper(this);
        super.init();
    }

    /**
     * commonLayout and caseLayout are the containers that addGatherItems fills with generated
     * rows; the two buttons get their handler in setListener.
     */
    @Override
    public void initView() {
        backButton = findViewById(R.id.btn_back);
        startButton = findViewById(R.id.btn_start);
        commonLayout = findViewById(R.id.layout_cgathers);
        caseLayout = findViewById(R.id.layout_agathers);
    }

    /**
     * Loads both item lists and builds their rows. If either query throws, a toast is shown and
     * addGatherItems is skipped, so neither section gets rows. startTime is set after the try
     * block, so it is recorded even when loading failed.
     */
    @Override
    public void initData() {
        try {
            commonGathers = TKJBLUtils.getCommonGathers();
            caseGathers = TKJBLUtils.getAyGathers(lxId);

            // Both lists must be loaded before any row is built, because addGatherItems walks each
            // of them in turn.
            addGatherItems(commonGathers, caseGathers);
        } catch (DbException e) {
            e.printStackTrace();
            ToastUtils.showError("获取采集项失败");
        }
        //获取当前时间
        startTime = DeviceUtils2.getCurrentTime(1);
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        startButton.setOnClickListener(clickListener);
    }

    /**
     * Shared handler for the two header buttons: back only finishes the screen, while start opens
     * the editor first and then logs the operation.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_start:
                    openEditRecord();

                    // The elapsed value is measured from startTime, which initData captured when
                    // the form was built, and is passed to the log as text.
                    String elapsedTime = String.valueOf(DeviceUtils2.elapsedSince(DeviceUtils2.parseDate(startTime, 3).getTime()));

                    // gatherCode is split into its first six characters and the rest. A
                    // 9-character code gives a 6-character head and a 3-character tail; a code of
                    // exactly six characters gives an empty tail.
                    OperationLogger.logOperation(LogModuleEnum.Kjbl.getValue(),
                            LogOpertionEnum.FINISH.getValue(), elapsedTime,
                            gatherCode.substring(0, 6), gatherCode.length() > 6 ? gatherCode.substring(6, gatherCode.length()) : "",
                            caseNumber, "");
                    break;
            }
        }
    };

    /**
     * Gathers the answers and templates, saves a usage statistic, builds the record text and opens
     * EditRecordActivity with it. A DbException from the template query skips the statistic and
     * the navigation and shows only a toast.
     */
    private void openEditRecord() {
        try {
            // Templates are looked up by the same lxId used for the case items. A placeholder that
            // no item fills is removed by the final cleanup in buildRecordContent.
            List<FastRecordWdmbBean> wdmbs = TKJBLUtils.getWdmb(lxId);
            List<FastRecordGatherBean> gathers = new ArrayList<>();
            // Common items are added before case items, so when both lists share a short name, the
            // first item with a non-empty value fills the placeholder: replaceAll replaces every
            // occurrence at once, and later items find nothing left. Null or empty lists are
            // skipped.
            if (commonGathers != null && commonGathers.size() > 0) {
                gathers.addAll(commonGathers);
            }

            if (caseGathers != null && caseGathers.size() > 0) {
                gathers.addAll(caseGathers);
            }
            // 统计数据
            StatisticsUploader.saveStatistics(DataStatisticsEnum.KJBL.getName(), DataStatisticsEnum.KJBL_USED.getName(),
                    DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(),
                    StatisticsUploader.toJsonString(DataStatisticsEnum.KJBLMC.getName(), gatherName), DeviceUtils2.getCurrentTime(1));
            // The text is built from the beans as they are at this moment, including defaults that
            // selects and switches wrote when their rows were created.
            String blContent = buildRecordContent(wdmbs, gathers);
            Bundle bundle = new Bundle();
            bundle.putString("aybh", caseNumber);
            bundle.putString("bllx_update_kj", gatherCode);
            bundle.putString("blContent", blContent);
            // gathers is an ArrayList, which implements Serializable, so this cast holds; the
            // receiving screen gets the merged beans with their current values under cjxList.
            bundle.putSerializable("cjxList", (Serializable) gathers);
            gotoActivity(EditRecordActivity.class, bundle, true);
        } catch (DbException e) {
            e.printStackTrace();
            ToastUtils.showError("获取模板失败");
        }
    }

    /**
     * Renders the templates in four passes. It writes a W~ and a D~ line per template, puts each
     * item's value in place of {{shortName}}, fills the department and case placeholders plus
     * values derived from a valid ID number, and then strips any placeholder left. An empty
     * template list gives an empty string and skips every later pass.
     */
    private String buildRecordContent(final List<FastRecordWdmbBean> wdmbs, final List<FastRecordGatherBean> gatherBeans) {
        String blContent = "";
        // Each template adds exactly two CRLF-terminated lines, even when its text is empty. For
        // example, whMb "x{{A}}" with an empty hdMb adds "W~x{{A}}\r\n" and "D~\r\n".
        for (FastRecordWdmbBean wdmb : wdmbs) {
            if (StringUtils2.isNotEmpty(wdmb.getWhMb())) {
                blContent += "W~" + wdmb.getWhMb() + "\r\n";
            } else {
                blContent += "W~\r\n";
            }

            if (StringUtils2.isNotEmpty(wdmb.getHdMb())) {
                blContent += "D~" + wdmb.getHdMb() + "\r\n";
            } else {
                blContent += "D~\r\n";
            }
        }
        String zjhm = "";
        if (StringUtils2.isNotEmpty(blContent)) {
            // Items with empty values are skipped, which leaves their placeholders for the final
            // cleanup. quoteReplacement makes $ and \ in typed answers literal, so a value such as
            // "$1" is not read as a group reference. For example, {{A}} with value "5" turns
            // "W~x{{A}}" into "W~x5".
            for (FastRecordGatherBean gatherBean : gatherBeans) {
                // 匹配界面采集项
                if (StringUtils2.isNotEmpty(gatherBean.getValue()))
                    blContent = blContent.replaceAll("\\{\\{" + gatherBean.getShortName() + "\\}\\}", Matcher.quoteReplacement(gatherBean.getValue()));
                // The number kept is the value of the last item whose short name matches
                // TranslateEnum.ZJHM. It is taken even when that value is empty, and the check
                // below then skips the derived fields.
                if (TranslateEnum.ZJHM.getValue().equals(gatherBean.getShortName())) {
                    zjhm = gatherBean.getValue();
                }
            }
        }
        if (StringUtils2.isNotEmpty(blContent)) {
            // aymc and ay come from the same lookup on caseNumber, so the AYMC and AY placeholders
            // receive the same text.
            String aymc = DicUtils.getAyNameById(caseNumber);
            String ay = DicUtils.getAyNameById(caseNumber);
            // 办案单位
            String badw = SupervisionPrefs.getUserInfo().getCaseDeptName();

            // These placeholders are filled after the item values, so an item with the same short
            // name and a non-empty value takes precedence over the department or case name.
            blContent = blContent.replaceAll("\\{\\{" + TranslateEnum.BADW.getValue() + "\\}\\}", badw)
                    .replaceAll("\\{\\{" + TranslateEnum.AYMC.getValue() + "\\}\\}", aymc)
                    .replaceAll("\\{\\{" + TranslateEnum.AY.getValue() + "\\}\\}", ay);
            // 如果是身份证号段
            if (StringUtils2.isNotEmpty(zjhm)) {
                // 强制验证一次
                if (zjhm.equals(IdCardUtils.validateIdCard(zjhm))) {
                    // A 15-digit number is converted first so the fixed offsets below apply to
                    // both lengths. Derived placeholders are filled only when validateIdCard
                    // returns the number unchanged; otherwise they fall to the final cleanup.
                    if (zjhm.length() == 15) {// 15位转18
                        zjhm = IdCardUtils.convert15To18(zjhm);
                    }
                    // After conversion the number has 18 characters, so these fixed slices work
                    // for both input lengths: dqm is characters 1-6 and csrq is characters 7-14.
                    String dqm = zjhm.substring(0, 6);
                    String csrq = zjhm.substring(6, 14);
                    // The character at index 16, the 17th, picks the code passed to
                    // DicUtils.getGenderName: an odd digit such as 3 gives "1", and an even digit
                    // such as 4 gives "2".
                    String xb = Integer.valueOf(zjhm.substring(16, 17)).intValue() % 2 == 1 ? "1" : "2";
                    // csrq "abcdefgh" is written as "abcd年ef月gh日", and the name that
                    // DicUtils.getDyNameById returns for dqm fills the HJD placeholder.
                    blContent = blContent.replaceAll("\\{\\{" + TranslateEnum.XB.getValue() + "\\}\\}",
                            DicUtils.getGenderName(xb))
                            .replaceAll("\\{\\{" + TranslateEnum.CSRQ.getValue() + "\\}\\}",
                                    csrq.substring(0, 4) + "年" + csrq.substring(4, 6) + "月" + csrq.substring(6, 8) + "日")
                            .replaceAll("\\{\\{" + TranslateEnum.HJD.getValue() + "\\}\\}",
                                    DicUtils.getDyNameById(dqm));
                }
            }
        }

        // Removes every {{...}} still left, such as those of unanswered items or derived fields
        // that were not filled. The body may hold 0 to 100 characters other than '}', so "{{X}}"
        // and "{{}}" are removed, while a longer placeholder remains.
        if (StringUtils2.isNotEmpty(blContent))
            return blContent.replaceAll("\\{\\{([^}]{0,100})\\}\\}", "");
        return blContent;
    }

    /**
     * Each common item becomes a row in commonLayout and each case item a row in caseLayout, in
     * list order; both lists must be non-null here.
     */
    private void addGatherItems(List<FastRecordGatherBean> commonGathers, List<FastRecordGatherBean> ayGathers) {
        for (final FastRecordGatherBean gatherBean : commonGathers) {
            addGatherItem(gatherBean, commonLayout);
        }

        for (final FastRecordGatherBean gatherBean : ayGathers) {
            addGatherItem(gatherBean, caseLayout);
        }

    }

    /**
     * 添加采集项及其分割线
     */
    private void addGatherItem(final FastRecordGatherBean gatherBean, LinearLayout layout) {
        // The divider is a 0.5dp line with 15dp side margins. It is created before the type is
        // checked, but it is added only after the row of a recognised type, so an item of unknown
        // type adds nothing. A switch item that addSwitchItem rejects still gets its divider.
        View view = new View(this);
        view.setBackground(ContextCompat.getDrawable(this, R.color.light_line));
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(0.5));
        viewParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        view.setLayoutParams(viewParams);

        // Dispatches on the stored type string. Each branch builds the row first and the divider
        // second, so the divider sits under its row.
        if (GatherTypeEnum.SWITCH.getValue().equals(gatherBean.getType())) {
            addSwitchItem(gatherBean, layout);
            layout.addView(view);
        } else if (GatherTypeEnum.SINGLE_TEXT.getValue().equals(gatherBean.getType())) {
            addSingleTextItem(gatherBean, layout);
            layout.addView(view);
        } else if (GatherTypeEnum.MUTI_TEXT.getValue().equals(gatherBean.getType())) {
            addMultiTextItem(gatherBean, layout);
            layout.addView(view);
        } else if (GatherTypeEnum.NUMBER_TEXT.getValue().equals(gatherBean.getType())) {
            addNumberItem(gatherBean, layout);
            layout.addView(view);
        } else if (GatherTypeEnum.TIME.getValue().equals(gatherBean.getType())) {
            addTimeItem(gatherBean, layout);
            layout.addView(view);
        } else if (GatherTypeEnum.DATE.getValue().equals(gatherBean.getType())) {
            addDateItem(gatherBean, layout);
            layout.addView(view);
        } else if (GatherTypeEnum.SELECT.getValue().equals(gatherBean.getType())) {
            addSelectItem(gatherBean, layout);
            layout.addView(view);
        } else if (GatherTypeEnum.ZJCJ.getValue().equals(gatherBean.getType())) {
            addIdCardItem(gatherBean, layout);
            layout.addView(view);
        } else if (GatherTypeEnum.DYCJ.getValue().equals(gatherBean.getType())) {
            addLocationItem(gatherBean, layout);
            layout.addView(view);
        }
    }

    // 添加定位采集项
    private void addLocationItem(final FastRecordGatherBean gatherBean, LinearLayout layout) {
        // Same row shape as addIdCardItem: a 50dp RelativeLayout with a label on the left, an icon
        // on the right and an EditText stretched between them.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(50));
        rParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        relativeLayout.setLayoutParams(rParams);

        TextView textView = new TextView(this);
        // The label's id is the bean id plus "tv", so the EditText can be placed RIGHT_OF it; the
        // id only needs to be unique among siblings in this RelativeLayout for the rule to
        // resolve.
        textView.setId(Math.abs((gatherBean.getId() + "tv").hashCode()));
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(labelParams);
        textView.setText(formatLabel(gatherBean.getName()));
        textView.setTextAppearance(this, R.style.TextViewStyle);
        relativeLayout.addView(textView);

        ImageView imageView = new ImageView(this);
        imageView.setId(Math.abs((gatherBean.getId() + "btn").hashCode()));
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setLayoutParams(iconParams);
        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.ask_place));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the network checks so onActivityResult knows which EditText receives
                // the address. Only one location field can be pending at a time, and the last one
                // tapped wins.
                locationFieldId = gatherBean.getId();
                String netType = SupervisionPrefs.getNetVersion();
                // On the INNET network version the picker is refused with a toast and never
                // opened.
                if (NetTypeEnum.INNET.getName().equals(netType)) {
                    ToastUtils.showShortToast("该功能限制互联网下使用");
                    return;
                }

                // When the helper returns true the picker opens here. Otherwise it is opened from
                // onRequestPermissionsResult, once a request with permissionRequestCode is
                // granted.
                if (permissionHelper.requestNetworkPermissions(FastRecordGatherActivity.this, permissionRequestCode)) {
                    Intent intent = new Intent(v.getContext(), LocationActivity.class);
                    startActivityForResult(intent, locationRequestCode);
                }
            }
        });
        relativeLayout.addView(imageView);

        EditText editText = new EditText(this);
        // This id must match the one onActivityResult rebuilds from locationFieldId; changing
        // either formula alone breaks the lookup.
        editText.setId(Math.abs(gatherBean.getId().hashCode()));
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The EditText is placed between the label and the icon through their suffixed ids;
        // without these rules its MATCH_PARENT width would run across both.
        textParams.addRule(RelativeLayout.LEFT_OF, Math.abs((gatherBean.getId() + "btn").hashCode()));
        textParams.addRule(RelativeLayout.RIGHT_OF, Math.abs((gatherBean.getId() + "tv").hashCode()));
        editText.setLayoutParams(textParams);
        editText.setTextColor(ContextCompat.getColor(this, R.color.edittext));
        editText.setTextSize(15);
        editText.setBackground(null);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the bean in step with every change, including text set by
                // onActivityResult, because setText also fires this watcher.
                gatherBean.setValue(s.toString());
            }
        });
        relativeLayout.addView(editText);

        layout.addView(relativeLayout);
    }

    // 添加身份证采集项
    private void addIdCardItem(final FastRecordGatherBean gatherBean, LinearLayout layout) {
        // Same row layout as addLocationItem, but with a scan icon; the EditText built here is the
        // field that onActivityResult fills with the scanned number.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(50));
        rParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        relativeLayout.setLayoutParams(rParams);

        TextView textView = new TextView(this);
        textView.setId(Math.abs((gatherBean.getId() + "tv").hashCode()));
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(labelParams);
        textView.setText(formatLabel(gatherBean.getName()));
        textView.setTextAppearance(this, R.style.TextViewStyle);
        relativeLayout.addView(textView);

        ImageView imageView = new ImageView(this);
        imageView.setId(Math.abs((gatherBean.getId() + "btn").hashCode()));
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setLayoutParams(iconParams);
        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_scan_ym));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计数据
                StatisticsUploader.saveStatistics(DataStatisticsEnum.KJBL.getName(), DataStatisticsEnum.OCR_SCAN.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));

                // The scan starts only from the onSuccess callback of the membership dialog for
                // key vip_model_ocr. The statistic above is saved on every tap, whether or not the
                // scan then runs.
                new MembershipChecker().showMembershipDialog(FastRecordGatherActivity.this, "vip_model_ocr", new MembershipChecker.Callback() {
                    @Override
                    public void onSuccess() {
                        // The engine is started before the field id is recorded, so a failed start
                        // leaves idNumberFieldId pointing at the previous scan target.
                        if (initOcrEngine()) {
                            idNumberFieldId = gatherBean.getId();
                            startOcrCapture();
                        }
                    }
                });
            }
        });
        relativeLayout.addView(imageView);

        EditText editText = new EditText(this);
        // This id is derived from the bean id, so onActivityResult can find the field through
        // idNumberFieldId and write the recognised number into it.
        editText.setId(Math.abs(gatherBean.getId().hashCode()));
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.addRule(RelativeLayout.LEFT_OF, Math.abs((gatherBean.getId() + "btn").hashCode()));
        textParams.addRule(RelativeLayout.RIGHT_OF, Math.abs((gatherBean.getId() + "tv").hashCode()));
        editText.setLayoutParams(textParams);
        editText.setTextColor(ContextCompat.getColor(this, R.color.edittext));
        editText.setTextSize(15);
        editText.setBackground(null);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The raw text is stored on every change. Derived fields are filled only at 15 or
                // 18 characters, and only when validateIdCard returns the input unchanged.
                String idNumber = s.toString();
                gatherBean.setValue(idNumber);
                // Only input of full length is validated, so typing the first digits does not run
                // validateIdCard on every keystroke.
                if (idNumber.length() == 15 || idNumber.length() == 18) {
                    if (idNumber.equals(IdCardUtils.validateIdCard(idNumber))) {
                        // Fills the NL, CSRQ and HJD rows in the common section; shortening or
                        // clearing the number afterwards leaves those values as they were.
                        fillFromIdNumber(idNumber);
                    }
                }
            }
        });
        relativeLayout.addView(editText);

        layout.addView(relativeLayout);
    }

    // 添加下拉框采集项
    private void addSelectItem(final FastRecordGatherBean gatherBean, LinearLayout layout) {
        // Names of up to 13 characters get a single 50dp row with the value beside the label;
        // longer names put the label on its own line above the value. Both branches build the same
        // picker and default.
        if (gatherBean.getName().length() <= 13) {
            LinearLayout itemLayout = new LinearLayout(this);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams labelLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(50));
            labelLinearParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
            itemLayout.setLayoutParams(labelLinearParams);

            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setText(formatLabel(gatherBean.getName()));
            textView.setTextAppearance(this, R.style.TextViewStyle);
            itemLayout.addView(textView);

            // The value view is a TextView with no watcher, so the bean changes only through the
            // picker callback and the default below. For the same reason, onActivityResult sets
            // beans itself when it writes into TextView rows.
            final TextView valueView = new TextView(this);
            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            valueParams.setMargins(dpToPx(7), 0, 0, 0);
            valueView.setLayoutParams(valueParams);
            valueView.setId(Math.abs(gatherBean.getId().hashCode()));
            valueView.setTextColor(ContextCompat.getColor(this, R.color.edittext));
            valueView.setTextSize(15);
            Drawable downArrow = getResources().getDrawable(R.mipmap.arrow_down);
            downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());
            valueView.setCompoundDrawables(null, null, downArrow, null);

            final List<IPickerDicBean> options = new ArrayList<>();
            // defaultIndex is the index of the default option, or 0 when none is marked.
            int defaultIndex = fillPickerOptions(gatherBean.getItems(), options);
            // The picker is built on ActivityStack.getTopActivity(). Its title is the item name
            // when that has at most 10 characters, otherwise "选项", and setSelectOptions opens the
            // wheel on the default index shown in the row.
            final OptionsPickerView picker = new OptionsPickerView.Builder(ActivityStack.getTopActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    valueView.setText(options.get(options1).getMc());
                    // The bean stores the option's getBh() when that is non-empty, else getMc();
                    // the row always displays getMc().
                    if (StringUtils2.isNotEmpty(options.get(options1).getBh())) {
                        gatherBean.setValue(options.get(options1).getBh());
                    } else {
                        gatherBean.setValue(options.get(options1).getMc());
                    }
                }
            }).setTitleText(gatherBean.getName().length() <= 10 ? gatherBean.getName() : "选项")
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .setSelectOptions(defaultIndex)
                    .build();
            // options was filled by fillPickerOptions above and is captured by the callback, so
            // picker positions index straight into it.
            picker.setPicker(options);

            // The default goes into the bean at once, so an item the user never touches still
            // fills its placeholder. With no options the view stays blank and the bean keeps its
            // previous value.
            if (options.size() > 0) {
                IPickerDicBean defaultBean = options.get(defaultIndex);
                valueView.setText(defaultBean.getMc());
                if (StringUtils2.isNotEmpty(defaultBean.getBh())) {
                    gatherBean.setValue(defaultBean.getBh());
                } else {
                    gatherBean.setValue(defaultBean.getMc());
                }
            }

            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picker.show();
                }
            });
            itemLayout.addView(valueView);

            layout.addView(itemLayout);
        } else {
            // Vertical variant for long names: label and value each span the row with 15dp side
            // margins, and 10dp vertical padding replaces the fixed 50dp height.
            LinearLayout itemLayout = new LinearLayout(this);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams labelLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayout.setPadding(0, dpToPx(10), 0, dpToPx(10));
            itemLayout.setLayoutParams(labelLinearParams);
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            labelParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
            textView.setLayoutParams(labelParams);
            textView.setText(formatLabel(gatherBean.getName()));
            textView.setTextAppearance(this, R.style.TextViewStyle);
            itemLayout.addView(textView);

            final TextView valueView = new TextView(this);
            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            valueParams.setMargins(dpToPx(15), dpToPx(2), dpToPx(15), 0);
            valueView.setLayoutParams(valueParams);
            valueView.setId(Math.abs(gatherBean.getId().hashCode()));
            valueView.setTextColor(ContextCompat.getColor(this, R.color.edittext));
            valueView.setTextSize(15);
            Drawable downArrow = getResources().getDrawable(R.mipmap.arrow_down);
            downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());
            valueView.setCompoundDrawables(null, null, downArrow, null);

            final List<IPickerDicBean> options = new ArrayList<>();
            // From here on, the options, picker, callback and default handling match the
            // single-row branch above.
            int defaultIndex = fillPickerOptions(gatherBean.getItems(), options);
            final OptionsPickerView picker = new OptionsPickerView.Builder(ActivityStack.getTopActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    valueView.setText(options.get(options1).getMc());
                    if (StringUtils2.isNotEmpty(options.get(options1).getBh())) {
                        gatherBean.setValue(options.get(options1).getBh());
                    } else {
                        gatherBean.setValue(options.get(options1).getMc());
                    }

                }
            }).setTitleText(gatherBean.getName().length() <= 10 ? gatherBean.getName() : "选项")
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .setSelectOptions(defaultIndex)
                    .build();
            picker.setPicker(options);

            if (options.size() > 0) {
                IPickerDicBean defaultBean = options.get(defaultIndex);
                valueView.setText(defaultBean.getMc());
                if (StringUtils2.isNotEmpty(defaultBean.getBh())) {
                    gatherBean.setValue(defaultBean.getBh());
                } else {
                    gatherBean.setValue(defaultBean.getMc());
                }
            }

            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picker.show();
                }
            });
            itemLayout.addView(valueView);

            layout.addView(itemLayout);
        }
    }

    // 添加日期采集项
    private void addDateItem(final FastRecordGatherBean gatherBean, LinearLayout layout) {
        // A 50dp horizontal row: a label, then a value TextView with a time icon on its right that
        // opens a TimeSelector in YMD mode.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams labelLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelLinearParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        labelLinearParams.height = dpToPx(50);
        linearLayout.setLayoutParams(labelLinearParams);

        TextView textView = new TextView(this);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(labelParams);
        textView.setText(formatLabel(gatherBean.getName()));
        textView.setTextAppearance(this, R.style.TextViewStyle);
        linearLayout.addView(textView);

        final TextView valueView = new TextView(this);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        valueParams.setMargins(dpToPx(7), 0, 0, 0);
        // Derived from the bean id, so lookups by this id, which cast it to TextView, can write
        // the date and set the bean.
        valueView.setId(Math.abs(gatherBean.getId().hashCode()));
        valueView.setLayoutParams(valueParams);
        valueView.setTextColor(ContextCompat.getColor(this, R.color.edittext));
        valueView.setTextSize(15);
        Drawable timeIcon = getResources().getDrawable(R.mipmap.ask_time);
        timeIcon.setBounds(0, 0, timeIcon.getMinimumWidth(), timeIcon.getMinimumHeight());
        valueView.setCompoundDrawables(null, null, timeIcon, null);
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector receives the text now shown as its starting value, so reopening it
                // starts from the last choice; on the first open that is an empty string.
                TimeSelector timeSelector = new TimeSelector(ActivityStack.getTopActivity(), new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // Only the first 10 characters of the result are kept; the same text goes
                        // to the screen and to the bean, since this TextView has no watcher.
                        valueView.setText(time.substring(0, 10));
                        gatherBean.setValue(time.substring(0, 10));
                    }
                }, valueView.getText().toString());
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.show();
            }
        });
        linearLayout.addView(valueView);

        layout.addView(linearLayout);
    }

    // 添加日期-时间采集项
    private void addTimeItem(final FastRecordGatherBean gatherBean, LinearLayout layout) {
        // Same row as addDateItem, but the selector keeps its default mode and the first 16
        // characters are kept instead of 10.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams labelLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelLinearParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        labelLinearParams.height = dpToPx(50);
        linearLayout.setLayoutParams(labelLinearParams);
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(labelParams);
        textView.setText(formatLabel(gatherBean.getName()));
        textView.setTextAppearance(this, R.style.TextViewStyle);
        linearLayout.addView(textView);

        final TextView valueView = new TextView(this);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        valueParams.setMargins(dpToPx(7), 0, 0, 0);
        valueView.setLayoutParams(valueParams);
        valueView.setId(Math.abs(gatherBean.getId().hashCode()));
        valueView.setTextColor(ContextCompat.getColor(this, R.color.edittext));
        valueView.setTextSize(15);
        Drawable leftIcon = getResources().getDrawable(R.mipmap.ask_time);
        leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
        valueView.setCompoundDrawables(null, null, leftIcon, null);
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSelector timeSelector = new TimeSelector(ActivityStack.getTopActivity(), new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        valueView.setText(time.substring(0, 16));
                        gatherBean.setValue(time.substring(0, 16));
                    }
                }, valueView.getText().toString());
                // Unlike addDateItem, there is no setMode call here, so the selector's default
                // mode applies.
                timeSelector.show();
            }
        });
        linearLayout.addView(valueView);

        layout.addView(linearLayout);
    }

    // 添加数字型采集项
    private void addNumberItem(final FastRecordGatherBean gatherBean, LinearLayout layout) {
        // A 50dp row with an EditText that takes the rest of the width after the label.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams labelLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelLinearParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        labelLinearParams.height = dpToPx(50);
        linearLayout.setLayoutParams(labelLinearParams);
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(labelParams);
        textView.setText(formatLabel(gatherBean.getName()));
        textView.setTextAppearance(this, R.style.TextViewStyle);
        linearLayout.addView(textView);

        EditText editText = new EditText(this);
        // TYPE_CLASS_NUMBER gives a numeric keyboard, and the bean receives the text as typed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editText.setLayoutParams(valueParams);
        // An age written here by fillFromIdNumber or onActivityResult reaches the bean through the
        // watcher below when this row is the NL item.
        editText.setId(Math.abs(gatherBean.getId().hashCode()));
        editText.setHint(gatherBean.getHint());
        editText.setHintTextColor(ContextCompat.getColor(this, R.color.edittext));
        editText.setTextColor(ContextCompat.getColor(this, R.color.edittext));
        editText.setTextSize(15);
        editText.setBackground(null);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                gatherBean.setValue(s.toString());
            }
        });

        // Hides the hint while the field has focus: on focus the hint is saved in the view tag and
        // cleared, and on blur it is restored from the tag. The tag is always set on the first
        // focus, before any blur can read it.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                if (editText.getHint() != null) {
                    if (hasFocus) {
                        editText.setTag(editText.getHint().toString());
                        editText.setHint("");
                    } else {
                        editText.setHint(editText.getTag().toString());
                    }
                }

            }
        });
        linearLayout.addView(editText);

        layout.addView(linearLayout);
    }

    // 添加单信息多属性采集项
    private void addSingleTextItem(final FastRecordGatherBean gatherBean, LinearLayout layout) {
        // Single-line text with optional quick-fill tags. The vertical layout holds either a
        // label-and-field row, for names of up to 6 characters, or a label above the field,
        // followed by a tag strip when the item has answer items.
        LinearLayout itemLayout = new LinearLayout(this);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams labelLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayout.setPadding(0, dpToPx(10), 0, dpToPx(10));
        itemLayout.setLayoutParams(labelLinearParams);
        if (gatherBean.getName().length() <= 6) {// 标题+编辑框水平显示
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
            rowLayout.setLayoutParams(rowParams);
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(labelParams);
            textView.setText(formatLabel(gatherBean.getName()));
            textView.setTextAppearance(this, R.style.TextViewStyle);
            rowLayout.addView(textView);

            // Key names inserted by tags since the field was last emptied. Its only use is to
            // decide whether a later tag starts a new phrase or joins the current one with "、".
            final List<String> selectedValues = new ArrayList<>();// 保存被选中的值 保持有序

            // ClearEditText is the type onActivityResult casts to for the XM and HJD lookups, so
            // those items need rows that are built with this class.
            final ClearEditText editText = new ClearEditText(this);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            editText.setLayoutParams(valueParams);
            editText.setId(Math.abs(gatherBean.getId().hashCode()));
            editText.setHint(gatherBean.getHint());
            editText.setHintTextColor(ContextCompat.getColor(this, R.color.edittext));
            editText.setTextColor(ContextCompat.getColor(this, R.color.edittext));
            editText.setTextSize(15);
            editText.setBackground(null);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Both typed text and tag insertions reach the bean here.
                    gatherBean.setValue(s.toString());

                    if (StringUtils2.isEmpty(s.toString())) {// 如果编辑框的值为空 则清除数组中保存的值
                        selectedValues.clear();
                    }
                }
            });

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText editText = (EditText) v;
                    if (editText.getHint() != null) {
                        if (hasFocus) {
                            editText.setTag(editText.getHint().toString());
                            editText.setHint("");
                        } else {
                            editText.setHint(editText.getTag().toString());
                        }
                    }

                }
            });
            rowLayout.addView(editText);

            itemLayout.addView(rowLayout);

            // The tag strip is added only when the bean has answer items, and items without a key
            // name get no tag.
            if (gatherBean.getItems() != null && gatherBean.getItems().size() > 0) {
                NormalFlowLayout flowLayout = new NormalFlowLayout(this);
                LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                flowParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
                flowLayout.setLayoutParams(flowParams);

                // tagItems and commonPrefix are computed once, when the row is built, from the
                // items as they are then.
                final List<String> tagItems = getKeyNames(gatherBean.getItems());
                final String commonPrefix = getCommonValuePrefix(gatherBean.getItems());
                // Each tag is a padded black TextView on the select_gather background, showing the
                // key name at its position.
                flowLayout.setTagAdapter(new TagAdapter<String>(tagItems) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView view = new TextView(FastRecordGatherActivity.this);
                        view.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
                        view.setGravity(Gravity.CENTER);
                        view.setTextColor(getResources().getColor(R.color.black));
                        view.setBackgroundResource(R.drawable.select_gather);
                        view.setText(tagItems.get(position));
                        return view;
                    }
                });
                // 选择模式
                flowLayout.setDefaultMode(2);
                flowLayout.setmSelectedMax(1);
                // Each reported position is mapped to its item, and that item's text is inserted
                // into the field at the cursor.
                flowLayout.setOnSelectListener(new NormalFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        Iterator<Integer> iterator = selectPosSet.iterator();
                        while (iterator.hasNext()) {
                            Integer itemIndex = toItemIndex(gatherBean.getItems(), iterator.next());
                            // The tag position is mapped to its item, since tagItems leaves out
                            // items with an empty key name. The inserted text is the key value, or
                            // the key name when the value is empty.
                            String insertValue = gatherBean.getItems().get(itemIndex).getKeyValue();
                            if (StringUtils2.isEmpty(insertValue)) insertValue = gatherBean.getItems().get(itemIndex).getKeyName();

                            // Example with items A→"有A。" and B→"有B。": each value without its name
                            // is "有。", so commonPrefix is "有。". Tapping A first inserts "有A。" with
                            // the cursor after "。". Tapping B then inserts "、B" one character
                            // before the cursor, giving "有A、B。". Without a shared remainder every
                            // tap inserts its full value.
                            if (StringUtils2.isEmpty(commonPrefix) || selectedValues.size() == 0) { // 无公共前缀或尚未选中
                                editText.requestFocus();

                                // The cursor is read after requestFocus and then moved past the
                                // inserted text, so consecutive taps append in order.
                                int i = editText.getSelectionStart();
                                insertValue = insertValue.substring(0, insertValue.length());
                                editText.getText().insert(i, insertValue);
                                editText.setSelection(i + insertValue.length());// 移动光标到对象位置
                                // Only this branch adds to selectedValues, so the list is
                                // non-empty from the first tag of a phrase until the watcher sees
                                // an empty field.
                                selectedValues.add(gatherBean.getItems().get(itemIndex).getKeyName());
                            } else {
                                editText.requestFocus();

                                // 在光标前一位插入以顿号分割的关键字
                                int i = Math.max(0, editText.getSelectionStart() - 1);
                                // A joining tap inserts only "、" and the key name, relying on the
                                // cursor still sitting just after the last character of the shared
                                // text. If the user moves the cursor between taps, the name lands
                                // one character before the new position.
                                String keyName = "、" + gatherBean.getItems().get(itemIndex).getKeyName();
                                editText.getText().insert(i, keyName);
                            }
                        }
                    }

                    @Override
                    public void onCheckChanged(TagView cb, int position, boolean isChecked) {
                    }
                });
                itemLayout.addView(flowLayout);
            }
        } else {// 标题+编辑框分别显示
            // Stacked variant for names over 6 characters: the label sits on its own line, and the
            // field below has 5dp side margins and a 2dp top margin. The watcher, hint handling
            // and tag insertion match the row variant.
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            labelParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
            textView.setLayoutParams(labelParams);
            textView.setText(formatLabel(gatherBean.getName()));
            textView.setTextAppearance(this, R.style.TextViewStyle);
            itemLayout.addView(textView);

            final List<String> selectedValues = new ArrayList<>();// 保存被选中的值 保持有序

            final ClearEditText editText = new ClearEditText(this);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            valueParams.setMargins(dpToPx(5), dpToPx(2), dpToPx(5), 0);
            editText.setLayoutParams(valueParams);
            editText.setId(Math.abs(gatherBean.getId().hashCode()));
            editText.setHint(gatherBean.getHint());
            editText.setHintTextColor(ContextCompat.getColor(this, R.color.edittext));
            editText.setTextColor(ContextCompat.getColor(this, R.color.edittext));
            editText.setTextSize(15);
            editText.setBackground(null);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    gatherBean.setValue(s.toString());

                    if (StringUtils2.isEmpty(s.toString()))// 如果编辑框的值为空 则清除数组中的值
                        selectedValues.clear();
                }
            });

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText editText = (EditText) v;
                    if (editText.getHint() != null) {
                        if (hasFocus) {
                            editText.setTag(editText.getHint().toString());
                            editText.setHint("");
                        } else {
                            editText.setHint(editText.getTag().toString());
                        }
                    }

                }
            });
            itemLayout.addView(editText);

            // Tag strip identical to the row variant above, including the same two-branch
            // insertion.
            if (gatherBean.getItems() != null && gatherBean.getItems().size() > 0) {
                NormalFlowLayout flowLayout = new NormalFlowLayout(this);
                LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                flowParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
                flowLayout.setLayoutParams(flowParams);

                final List<String> tagItems = getKeyNames(gatherBean.getItems());
                final String commonPrefix = getCommonValuePrefix(gatherBean.getItems());
                flowLayout.setTagAdapter(new TagAdapter<String>(tagItems) {

                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView view = new TextView(FastRecordGatherActivity.this);
                        view.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
                        view.setGravity(Gravity.CENTER);
                        view.setTextColor(getResources().getColor(R.color.black));
                        view.setBackgroundResource(R.drawable.select_gather);
                        view.setText(tagItems.get(position));
                        return view;
                    }
                });
                // 选择模式
                flowLayout.setDefaultMode(2);
                flowLayout.setmSelectedMax(1);
                flowLayout.setOnSelectListener(new NormalFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        Iterator<Integer> iterator = selectPosSet.iterator();
                        while (iterator.hasNext()) {
                            Integer itemIndex = toItemIndex(gatherBean.getItems(), iterator.next());
                            String insertValue = gatherBean.getItems().get(itemIndex).getKeyValue();
                            if (StringUtils2.isEmpty(insertValue)) insertValue = gatherBean.getItems().get(itemIndex).getKeyName();
                            if (StringUtils2.isEmpty(commonPrefix) || selectedValues.size() == 0) { // 无公共前缀或尚未选中 直接拼接
                                editText.requestFocus();

                                int i = editText.getSelectionStart();
                                insertValue = insertValue.substring(0, insertValue.length());
                                editText.getText().insert(i, insertValue);
                                editText.setSelection(i + insertValue.length());// 移动光标到对象位置
                                selectedValues.add(gatherBean.getItems().get(itemIndex).getKeyName());
                            } else {
                                editText.requestFocus();

                                // 在光标前一位插入以顿号分割的关键字
                                int i = Math.max(0, editText.getSelectionStart() - 1);
                                String keyName = "、" + gatherBean.getItems().get(itemIndex).getKeyName();

                                editText.getText().insert(i, keyName);
                            }
                        }
                    }

                    @Override
                    public void onCheckChanged(TagView cb, int position, boolean isChecked) {

                    }
                });
                itemLayout.addView(flowLayout);
            }
        }

        layout.addView(itemLayout);
    }

    // 添加多信息多属性采集项
    private void addMultiTextItem(final FastRecordGatherBean gatherBean, LinearLayout layout) {
        // Multi-line text with the same tag strip: a MutiEditText of fixed 70dp height sits under
        // the label, with 3dp bottom padding.
        LinearLayout itemLayout = new LinearLayout(this);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams labelLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayout.setPadding(0, dpToPx(10), 0, dpToPx(3));
        itemLayout.setLayoutParams(labelLinearParams);

        TextView textView = new TextView(this);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        textView.setLayoutParams(labelParams);
        textView.setText(formatLabel(gatherBean.getName()));
        textView.setTextAppearance(this, R.style.TextViewStyle);
        itemLayout.addView(textView);

        final List<String> selectedValues = new ArrayList<>();// 保存被选中的值 保持有序

        // No view id is set on this field, so onActivityResult and fillFromIdNumber cannot reach
        // it by id, and no focus listener hides its hint.
        final MutiEditText editText = new MutiEditText(this);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(70));
        valueParams.setMargins(dpToPx(5), dpToPx(2), dpToPx(5), 0);
        editText.setLayoutParams(valueParams);
        // setSingleLine(false) is applied after TYPE_CLASS_TEXT, which lets the field hold several
        // lines.
        editText.setSingleLine(false);
        editText.setHint(gatherBean.getHint());
        editText.setHintTextColor(ContextCompat.getColor(this, R.color.edittext));
        editText.setGravity(Gravity.FILL_HORIZONTAL);
        editText.setTextColor(ContextCompat.getColor(this, R.color.edittext));
        editText.setTextSize(15);
        editText.setBackground(null);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                gatherBean.setValue(s.toString());

                if (StringUtils2.isEmpty(s.toString()))// 如果编辑框的值为空 则清除数组中的值
                    selectedValues.clear();
            }
        });
        itemLayout.addView(editText);

        // Tags work as in addSingleTextItem: the first tag of a phrase inserts its full value at
        // the cursor, and later ones add "、" plus the name before the last character when the
        // values share a remainder.
        if (gatherBean.getItems() != null && gatherBean.getItems().size() > 0) {
            NormalFlowLayout flowLayout = new NormalFlowLayout(this);
            LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flowParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
            flowLayout.setLayoutParams(flowParams);

            final List<String> tagItems = getKeyNames(gatherBean.getItems());
            final String commonPrefix = getCommonValuePrefix(gatherBean.getItems());

            flowLayout.setTagAdapter(new TagAdapter<String>(tagItems) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView view = new TextView(FastRecordGatherActivity.this);
                    view.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
                    view.setGravity(Gravity.CENTER);
                    view.setTextColor(getResources().getColor(R.color.black));
                    view.setBackgroundResource(R.drawable.select_gather);
                    view.setText(tagItems.get(position));
                    return view;
                }
            });
            // 选择模式
            flowLayout.setDefaultMode(2);
            flowLayout.setmSelectedMax(1);
            flowLayout.setOnSelectListener(new NormalFlowLayout.OnSelectListener() {


                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    Iterator<Integer> iterator = selectPosSet.iterator();
                    while (iterator.hasNext()) {
                        Integer itemIndex = toItemIndex(gatherBean.getItems(), iterator.next());
                        String insertValue = gatherBean.getItems().get(itemIndex).getKeyValue();
                        if (StringUtils2.isEmpty(insertValue)) insertValue = gatherBean.getItems().get(itemIndex).getKeyName();
                        if (StringUtils2.isEmpty(commonPrefix) || selectedValues.size() == 0) { // 无公共前缀或尚未选中
                            editText.requestFocus();

                            int i = editText.getSelectionStart();
                            insertValue = insertValue.substring(0, insertValue.length());
                            editText.getText().insert(i, insertValue);
                            editText.setSelection(i + insertValue.length());// 移动光标到对象位置
                            selectedValues.add(gatherBean.getItems().get(itemIndex).getKeyName());
                        } else {
                            editText.requestFocus();

                            // 在光标前一位插入以顿号分割的关键字
                            int i = Math.max(0, editText.getSelectionStart() - 1);
                            String keyName = "、" + gatherBean.getItems().get(itemIndex).getKeyName();
                            editText.getText().insert(i, keyName);
                        }
                    }
                }

                @Override
                public void onCheckChanged(TagView cb, int position, boolean isChecked) {

                }
            });
            itemLayout.addView(flowLayout);
        }

        layout.addView(itemLayout);
    }

    /**
     * 获取关键字集合
     */
    private List<String> getKeyNames(List<FastRecordAnswerBean> items) {
        // Keeps only non-empty key names, in item order. The tag strip shows this list, so tag
        // positions skip unnamed items, and toItemIndex maps them back.
        List<String> keyNames = new ArrayList<>();
        for (FastRecordAnswerBean item : items) {
            if (StringUtils2.isNotEmpty(item.getKeyName()))
                keyNames.add(item.getKeyName());
        }
        return keyNames;
    }

    /**
     * Maps a tag position to the index of its item, skipping items with an empty key name.
     */
    private int toItemIndex(List<FastRecordAnswerBean> items, int tagPosition) {
        // count is the number of named items seen so far, minus one. Example: items [P, unnamed,
        // Q] show tags [P, Q], so tag position 1 reaches Q at i = 2 and 2 is returned.
        int count = -1;
        for (int i = 0; i < items.size(); i++) {
            if (StringUtils2.isNotEmpty(items.get(i).getKeyName()) && ++count == tagPosition)
                return i;
        }
        // Reached only when the position is beyond the last named item; the position is then
        // returned as it came.
        return tagPosition;
    }

    /**
     * 获取各关键字对应值去掉关键字后的公共部分，不一致时返回空串
     */
    private String getCommonValuePrefix(List<FastRecordAnswerBean> items) {
        // For each item, removes every occurrence of its key name from its key value. For example,
        // name A and value "有A。" give "有。".
        List<String> keyValues = new ArrayList<>();
        for (FastRecordAnswerBean item : items) {
            // The loop stops at the first item with no name or no value, so one such item anywhere
            // makes the size check below fail and the result empty.
            if (StringUtils2.isNotEmpty(item.getKeyName()) && StringUtils2.isNotEmpty(item.getKeyValue())) {
                keyValues.add(item.getKeyValue().replace(item.getKeyName(), ""));
            } else break;
        }

        // A shared remainder needs at least two items, all with both name and value; a single item
        // gives "", so its tag always inserts its full value.
        if (keyValues.size() == items.size() && keyValues.size() > 1) {
            String prefix = keyValues.get(0);

            // Comparing neighbours is enough: if each equals the next, all are equal, and the
            // first one is returned. "有。","有。","有。" gives "有。", but "有。","无。" gives "".
            for (int i = 0; i < keyValues.size() - 1; i++) {
                if (!keyValues.get(i).equals(keyValues.get(i + 1))) {
                    return "";
                }
            }

            return prefix;
        }
        return "";
    }

    // 添加开关采集项
    private void addSwitchItem(final FastRecordGatherBean gatherBean, LinearLayout layout) {
        // Item 0 gives the on state and item 1 the off state. Any other count leaves the bean
        // unset and builds no switch row, although addGatherItem still adds the divider.
        if (gatherBean.getItems() == null || gatherBean.getItems().size() != 2)
            return; // 开关必须有两个属性

        // Names of up to 15 characters share one row with the switch on the right; longer names
        // get a full-width label with the switch right-aligned below it.
        if (gatherBean.getName().length() <= 15) { // 开关按钮与文字水平显示
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
            relativeLayout.setPadding(0, dpToPx(15), 0, dpToPx(15));
            relativeLayout.setLayoutParams(rParams);

            Switch switchBtn = new Switch(this);
            // The label's LEFT_OF rule refers to this id, so long labels wrap before reaching the
            // switch.
            switchBtn.setId(Math.abs(gatherBean.getId().hashCode()));
            RelativeLayout.LayoutParams sParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            sParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            switchBtn.setLayoutParams(sParams);
            switchBtn.setSwitchTextAppearance(this, R.style.SwitchStyle);
            // Item 0's isDefault sets the starting state: "1" checks the switch and stores item
            // 0's value, anything else leaves it off and stores item 1's. Each value falls back to
            // the key name when the key value is empty. The listener is attached later, so this
            // does not fire it.
            if (gatherBean.getItems().get(0).getIsDefault().equals("1")) {
                switchBtn.setChecked(true);
                if (StringUtils2.isNotEmpty(gatherBean.getItems().get(0).getKeyValue()))
                    gatherBean.setValue(gatherBean.getItems().get(0).getKeyValue());
                else gatherBean.setValue(gatherBean.getItems().get(0).getKeyName());
            } else {
                switchBtn.setChecked(false);
                if (StringUtils2.isNotEmpty(gatherBean.getItems().get(1).getKeyValue()))
                    gatherBean.setValue(gatherBean.getItems().get(1).getKeyValue());
                else gatherBean.setValue(gatherBean.getItems().get(1).getKeyName());
            }
            switchBtn.setThumbDrawable(ContextCompat.getDrawable(this, R.drawable.thumb_square));
            switchBtn.setTrackDrawable(ContextCompat.getDrawable(this, R.drawable.track_square));
            // Item 0's name is the on text and item 1's name the off text, each padded with two
            // spaces on both sides.
            switchBtn.setTextOn("  " + gatherBean.getItems().get(0).getKeyName() + "  ");
            switchBtn.setTextOff("  " + gatherBean.getItems().get(1).getKeyName() + "  ");
            // Each toggle stores the value of the chosen side, with the same fallback from key
            // value to key name as the starting state.
            switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (StringUtils2.isNotEmpty(gatherBean.getItems().get(0).getKeyValue()))
                            gatherBean.setValue(gatherBean.getItems().get(0).getKeyValue());
                        else gatherBean.setValue(gatherBean.getItems().get(0).getKeyName());
                    } else {
                        if (StringUtils2.isNotEmpty(gatherBean.getItems().get(1).getKeyValue()))
                            gatherBean.setValue(gatherBean.getItems().get(1).getKeyValue());
                        else gatherBean.setValue(gatherBean.getItems().get(1).getKeyName());
                    }
                }
            });
            relativeLayout.addView(switchBtn);

            TextView textView = new TextView(this);
            RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tParams.addRule(RelativeLayout.LEFT_OF, Math.abs(gatherBean.getId().hashCode()));
            tParams.setMargins(0, 0, dpToPx(5), 0);
            textView.setLayoutParams(tParams);
            textView.setText(formatLabel(gatherBean.getName()));
            textView.setTextAppearance(this, R.style.TextViewStyle);

            relativeLayout.addView(textView);
            layout.addView(relativeLayout);
        } else { // 开关按钮位于最右侧 另起一行
            // Long-name variant: the label spans the width under its "tv"-suffixed id, and the
            // switch is placed BELOW it, right-aligned, with a 5dp gap. The state and listener
            // logic repeat the short variant.
            RelativeLayout relativeLayout = new RelativeLayout(this);
            LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
            relativeLayout.setPadding(0, dpToPx(10), 0, dpToPx(10));
            relativeLayout.setLayoutParams(rParams);

            TextView textView = new TextView(this);
            RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(tParams);
            textView.setId(Math.abs((gatherBean.getId() + "tv").hashCode()));
            textView.setText(formatLabel(gatherBean.getName()));
            textView.setTextAppearance(this, R.style.TextViewStyle);
            relativeLayout.addView(textView);

            Switch switchBtn = new Switch(this);
            switchBtn.setId(Math.abs(gatherBean.getId().hashCode()));
            RelativeLayout.LayoutParams sParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sParams.addRule(RelativeLayout.BELOW, Math.abs((gatherBean.getId() + "tv").hashCode()));
            sParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            sParams.setMargins(0, dpToPx(5), 0, 0);
            switchBtn.setLayoutParams(sParams);
            switchBtn.setSwitchTextAppearance(this, R.style.SwitchStyle);
            if (gatherBean.getItems().get(0).getIsDefault().equals("1")) {
                switchBtn.setChecked(true);
                if (StringUtils2.isNotEmpty(gatherBean.getItems().get(0).getKeyValue()))
                    gatherBean.setValue(gatherBean.getItems().get(0).getKeyValue());
                else gatherBean.setValue(gatherBean.getItems().get(0).getKeyName());
            } else {
                switchBtn.setChecked(false);
                if (StringUtils2.isNotEmpty(gatherBean.getItems().get(1).getKeyValue()))
                    gatherBean.setValue(gatherBean.getItems().get(1).getKeyValue());
                else gatherBean.setValue(gatherBean.getItems().get(1).getKeyName());
            }
            switchBtn.setThumbDrawable(ContextCompat.getDrawable(this, R.drawable.thumb_square));
            switchBtn.setTrackDrawable(ContextCompat.getDrawable(this, R.drawable.track_square));
            switchBtn.setTextOn("  " + gatherBean.getItems().get(0).getKeyName() + "  ");
            switchBtn.setTextOff("  " + gatherBean.getItems().get(1).getKeyName() + "  ");
            switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (StringUtils2.isNotEmpty(gatherBean.getItems().get(0).getKeyValue()))
                            gatherBean.setValue(gatherBean.getItems().get(0).getKeyValue());
                        else gatherBean.setValue(gatherBean.getItems().get(0).getKeyName());
                    } else {
                        if (StringUtils2.isNotEmpty(gatherBean.getItems().get(1).getKeyValue()))
                            gatherBean.setValue(gatherBean.getItems().get(1).getKeyValue());
                        else gatherBean.setValue(gatherBean.getItems().get(1).getKeyName());
                    }
                }
            });

            relativeLayout.addView(switchBtn);

            layout.addView(relativeLayout);
        }
    }

    // dps转pxs
    private int dpToPx(double dps) {
        // Scales by densityDpi over the 160 baseline, reading the display metrics on each call.
        // The product is cast to int before the integer division, so results round down; at 480
        // dpi, 15dp gives 7200 / 160 = 45px and 0.5dp gives 240 / 160 = 1px.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        double density = dm.densityDpi;
        return (int) (dps * density) / 160;
    }

    // 格式化显示采集项
    private String formatLabel(String str) {
        // Spreads two- and three-character names over a similar width. "AB" becomes "A", 8 spaces,
        // then "B：", and "ABC" becomes "A  B  C：" with two spaces per gap. Any other length just
        // gets the full-width colon, so "" becomes "：".
        String label = "";
        if (str.length() == 2) {
            label = str.substring(0, 1) + "" +
                    "        " + str.substring(1, 2) + "：";
        } else if (str.length() == 3) {
            label = str.substring(0, 1) + "" +
                    "  " + str.substring(1, 2) + "" +
                    "  " + str.substring(2, 3) + "：";
        } else {
            label = str + "：";
        }
        return label;
    }

    /**
     * 填充pickerview的options数据
     *
     * @param options 选项
     * @param data    数据
     * @return 默认选中的选项的位置
     */
    private int fillPickerOptions(List<FastRecordAnswerBean> options, List<IPickerDicBean> data) {
        // Appends one picker entry per answer item, in order, built from its key value and key
        // name, and returns the position to preselect.
        int defaultIndex = 0;
        for (int i = 0; i < options.size(); i++) {
            IPickerDicBean item = new IPickerDicBean(options.get(i).getKeyValue(), options.get(i).getKeyName());
            data.add(item);
            // The last item marked "1" wins: with defaults at positions 1 and 2 the result is 2,
            // and with none it stays 0, so the first option is preselected.
            if ("1".equals(options.get(i).getIsDefault()))
                defaultIndex = i;
        }
        return defaultIndex;
    }

    /**
     * 初始化身份证引擎
     */
    private Boolean initOcrEngine() {
        // The engine object is created once and kept in ocrEngine, but TR_StartUP runs on every
        // call. The result is true only when start-up returns a status other than TR_TIME_OUT or
        // TR_FAIL.
        try {
            if (ocrEngine == null)
                ocrEngine = new TRECAPIImpl();
            TStatus tStatus = ocrEngine.TR_StartUP(this, ocrEngine.TR_GetEngineTimeKey());
            if (tStatus == TStatus.TR_TIME_OUT)
                ToastUtils.showInfo("引擎过期");
            else if (tStatus == TStatus.TR_FAIL)
                ToastUtils.showInfo("引擎初始化失败");
            else return true;
        } catch (Exception e) {
            // Any exception shows a toast and returns false, so the caller does not start the
            // scan.
            ToastUtils.showInfo("您的机型无法使用该功能");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 启动身份证识别
     */
    private void startOcrCapture() {
        // Sets the capture screen's static members before building the Intent, then passes the
        // started engine in the "engine" extra; the scan result is handled in onActivityResult.
        CaptureActivity.b = TengineID.TIDCARD2;
        CaptureActivity.h = "由示例公司提供技术支持";
        CaptureActivity.a(true);
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("engine", ocrEngine);
        this.startActivityForResult(intent, CaptureActivity.d);
    }

    /**
     * Handles results from both the location picker and the card scanner. A null data Intent
     * returns early for both.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        // Matched on requestCode: the EditText is found by rebuilding its id from locationFieldId,
        // and the locationName extra is written into it, which its watcher copies into the bean.
        if (requestCode == locationRequestCode) {
            EditText editText = findViewById(Math.abs(locationFieldId.hashCode()));
            editText.setText(data.getStringExtra("locationName"));
        } else if (resultCode == CaptureActivity.d) {
            // This branch is chosen by resultCode rather than requestCode, and the card fields
            // come from the cardinfo extra.
            CardInfo cardinfo = (CardInfo) data.getSerializableExtra("cardinfo");
            String idNumber = cardinfo.getFieldString(TFieldID.NUM);
            final EditText editText = findViewById(Math.abs(idNumberFieldId.hashCode()));
            // Setting the number fires the ID field's watcher, which stores it and, for a valid
            // 15- or 18-character number, runs fillFromIdNumber. The loop below runs afterwards,
            // so card values overwrite what the number put into the NL, CSRQ and HJD rows.
            editText.setText(idNumber);

            // Only common items are filled, matched by short name against GatherItemEnum values;
            // rows built on EditText update their beans through their watchers.
            for (FastRecordGatherBean commonGather : commonGathers) {
                if (GatherItemEnum.XM.getValue().equals(commonGather.getShortName())) {
                    ClearEditText ed_name = findViewById(Math.abs(commonGather.getId().hashCode()));
                    ed_name.setText(cardinfo.getFieldString(TFieldID.NAME));
                } else if (GatherItemEnum.XB.getValue().equals(commonGather.getShortName())) {
                    TextView tv_sex = findViewById(Math.abs(commonGather.getId().hashCode()));
                    tv_sex.setText(cardinfo.getFieldString(TFieldID.SEX));
                    // TextView rows have no watcher, so the bean is set together with the text
                    // here, as it is for CSRQ and MZ.
                    commonGather.setValue(cardinfo.getFieldString(TFieldID.SEX));
                } else if (GatherItemEnum.NL.getValue().equals(commonGather.getShortName())) {
                    EditText ed_nl = findViewById(Math.abs(commonGather.getId().hashCode()));
                    // The birthday text without 年, 月 and 日 goes to DeviceUtils2.getAge;
                    // "abcd年ef月gh日" becomes "abcdefgh".
                    String birth = cardinfo.getFieldString(TFieldID.BIRTHDAY).replace("年", "").replace("月", "").replace("日", "");
                    String age = DeviceUtils2.getAge(birth);
                    ed_nl.setText(age);
                } else if (GatherItemEnum.CSRQ.getValue().equals(commonGather.getShortName())) {
                    TextView tv_csrq = findViewById(Math.abs(commonGather.getId().hashCode()));
                    // The same field, with 年 and 月 turned into "-" and 日 dropped: "abcd年ef月gh日"
                    // becomes "abcd-ef-gh".
                    String csrq = cardinfo.getFieldString(TFieldID.BIRTHDAY).replace("年", "-").replace("月", "-").replace("日", "");
                    tv_csrq.setText(csrq);
                    commonGather.setValue(csrq);
                } else if (GatherItemEnum.HJD.getValue().equals(commonGather.getShortName())) {
                    ClearEditText ed_hjd = findViewById(Math.abs(commonGather.getId().hashCode()));
                    ed_hjd.setText(cardinfo.getFieldString(TFieldID.ADDRESS));
                } else if (GatherItemEnum.MZ.getValue().equals(commonGather.getShortName())) {
                    TextView tv_mz = findViewById(Math.abs(commonGather.getId().hashCode()));
                    String mz = cardinfo.getFieldString(TFieldID.FOLK);
                    // Appends 族 when the recognised text lacks it, so "X" becomes "X族" and "X族"
                    // stays as it is.
                    if (!mz.contains("族"))
                        mz = mz + "族";
                    tv_mz.setText(mz);
                    commonGather.setValue(mz);
                }
            }
        } else if (resultCode == CaptureActivity.e) {
            // Shown for the scanner's other result code; any other code with non-null data does
            // nothing.
            ToastUtils.showInfo("扫描点击返回或者引擎过期");
        }
    }

    /**
     * Completes the location request started in addLocationItem. The picker opens only when the
     * request used permissionRequestCode and its first result is granted; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, LocationActivity.class);
            startActivityForResult(intent, locationRequestCode);
        }
    }

    /**
     * 根据身份证返回字段填值
     *
     * @param zjhm 身份证号
     */
    public void fillFromIdNumber(String zjhm) {
        // Called by the ID field's watcher with a number that passed validation. A 15-character
        // number is converted first, so the slices below can assume 18 characters.
        if (zjhm.length() == 15) {// 15位转18
            zjhm = IdCardUtils.convert15To18(zjhm);
        }
        // dqm is characters 1-6 and csrq characters 7-14 of the 18-character number.
        String dqm = zjhm.substring(0, 6);
        String csrq = zjhm.substring(6, 14);
        // Only common items are searched, so case items with the same short names keep their
        // values.
        for (FastRecordGatherBean commonGather : commonGathers) {
            if (GatherItemEnum.NL.getValue().equals(commonGather.getShortName())) {
                EditText ed_nl = findViewById(Math.abs(commonGather.getId().hashCode()));
                // The age from DeviceUtils2.getAge passes through Integer, which drops leading
                // zeros, so "07" is written as "7".
                String age = String.valueOf(Integer.valueOf(DeviceUtils2.getAge(csrq)).intValue());
                ed_nl.setText(age);
            } else if (GatherItemEnum.CSRQ.getValue().equals(commonGather.getShortName())) {
                TextView tv_csrq = findViewById(Math.abs(commonGather.getId().hashCode()));
                // The CSRQ row is a TextView, so its bean is set together with its text; format id
                // 2 is passed to DeviceUtils2.formatDate unchanged.
                String newCsrq = DeviceUtils2.formatDate(csrq, 2);
                tv_csrq.setText(newCsrq);
                commonGather.setValue(newCsrq);
            } else if (GatherItemEnum.HJD.getValue().equals(commonGather.getShortName())) {
                ClearEditText ed_hjd = findViewById(Math.abs(commonGather.getId().hashCode()));
                // The HJD field gets the name DicUtils.getDyNameById returns for dqm, and its
                // watcher stores that name in the bean.
                ed_hjd.setText(DicUtils.getDyNameById(dqm));
            }
        }
    }

}
