/*
 * Builds a data-collection form at runtime from gather-item beans loaded through TKJBLUtils, then
 * turns the answers into record text for EditRecordActivity. onCreate reads the intent extras, and
 * initData loads the common items and the lxId-specific items and adds one row per item to two
 * layouts. Each row's listeners write the user's input straight back into its
 * FastRecordGatherBean, so the bean lists always hold the current answers. Rows are found again by
 * findViewById using ids derived from the bean id's hash, which is how location results, scanned
 * card fields and values derived from an ID number reach the right widgets. On the start button,
 * buildRecordText fills {{...}} placeholders in the question and answer templates with those bean
 * values.
 */
package cn.com.taltenia.fdbl.ui.activity.record;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.baidu.LocationActivity;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.FastRecordAnswerBean;
import cn.com.taltenia.fdbl.bean.FastRecordGatherBean;
import cn.com.taltenia.fdbl.bean.FastRecordWdmbBean;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.db.TKJBLUtils;
import cn.com.taltenia.fdbl.enums.GatherItemEnum;
import cn.com.taltenia.fdbl.enums.GatherTypeEnum;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.enums.ModuleTypeEnum;
import cn.com.taltenia.fdbl.enums.NetTypeEnum;
import cn.com.taltenia.fdbl.enums.TranslateEnum;
import cn.com.taltenia.fdbl.system.AppManager;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.DicHelper;
import cn.com.taltenia.fdbl.ui.auth.AuthCheckUtils;
import cn.com.taltenia.fdbl.utils.DateUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.LogUtils;
import cn.com.taltenia.fdbl.utils.PermissionHelper;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.UserPrefs;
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
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * View.setBackground, which is called on every generated row and divider, exists only from API 16,
 * and this annotation records that requirement for callers.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class FastRecordGatherActivity extends BaseActivity {
    /**
     * Request code for LocationActivity, shared by the location button and the permission
     * callback. onActivityResult checks it first and treats every other request code as an ID-card
     * capture result.
     */
    public static int locationRequestCode = 111;
    /**
     * Request code for the coarse-location permission request. It is a final int with a constant
     * initializer, which makes it a compile-time constant, so it can appear as a case label in
     * onRequestPermissionsResult.
     */
    private final int permissionCode = 222;
    private ImageView backButton;
    /**
     * Shared by the back and start buttons. setListener attaches it, so it can only fire after
     * initView has found both views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_start:
                    goToEditRecord();
                    // costTime comes from DateUtils.getElapsed applied to timeStamp, which
                    // initData captures once the rows are built. The result is converted to a
                    // string for the log call.
                    String costTime = String.valueOf(DateUtils.getElapsed(DateUtils.parseDate(timeStamp, 3).getTime()));
                    // recordNo is split into its first six characters and the next four for the
                    // log, so it must hold at least ten characters or substring throws. The log is
                    // written after goToEditRecord has already requested the next screen.
                    LogUtils.saveLog(LogModuleEnum.Kjbl.getValue(), LogOpertionEnum.FINISH.getValue(), costTime, recordNo.substring(0, 6), recordNo.substring(6, 10), caseNo, "");
                    break;
            }
        }
    };
    private Button startButton;
    private LinearLayout commonGatherLayout;
    private LinearLayout ayGatherLayout;
    private String lxId;
    private String recordNo;
    private String caseNo;

    /**
     * Created lazily by initIdCardEngine and reused for every later scan. The same object is also
     * passed inside the capture Intent.
     */
    private TRECAPIImpl idCardEngine = null;//身份证扫描引擎
    /**
     * Bean id of the ID-card row whose scan button was tapped last. onActivityResult hashes it to
     * find that row's EditText, so it must be set before capture starts.
     */
    private String idCardBeanId = "";
    /**
     * Bean id of the location row whose button was tapped last. onActivityResult hashes it the
     * same way to find the EditText that receives the chosen place name.
     */
    private String locationBeanId = "";

    /**
     * Beans for the common items. Each row's listeners call setValue on these same objects, so the
     * list doubles as the form's current answers. Only this list is searched when filling fields
     * from an ID number or a scan.
     */
    private List<FastRecordGatherBean> commonGathers;
    /**
     * Beans for the items tied to lxId. Their rows go into ayGatherLayout, and goToEditRecord
     * merges them after the common ones.
     */
    private List<FastRecordGatherBean> ayGathers;
    /**
     * Created in onCreate. Location clicks use it both to check and to request permission.
     */
    private PermissionHelper permissionHelper;
    /**
     * Set at the end of initData and read by the start button to compute costTime.
     */
    private String timeStamp;

    /**
     * Converts density-independent pixels to pixels with integer math. densityDpi times dp is
     * truncated to int, then divided by DENSITY_DEFAULT (160), which truncates again. At 480 dpi,
     * 15 dp gives (int)(480*15)/160 = 45, and 0.5 dp gives 240/160 = 1.
     */
    private int dpToPx(double dpValue) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dpValueInPx = (int) (metrics.densityDpi * dpValue) / DisplayMetrics.DENSITY_DEFAULT;
        return dpValueInPx;
    }

    /**
     * Builds the record body by expanding each template into a W~ line and a D~ line, then
     * substituting {{name}} placeholders. Item values go in first, then the user's department and
     * the case-cause name for caseNo, then three fields derived from a valid zjhm. Any placeholder
     * still left is removed at the end. An empty template list gives an empty string and skips
     * every substitution.
     */
    private String buildRecordText(List<FastRecordWdmbBean> commonWdmb, List<FastRecordGatherBean> gatherItems) {
        String result = "";

        for (FastRecordWdmbBean wdmbBg : commonWdmb) {
            // Each template contributes exactly two CRLF-terminated lines. An empty WhMb or HdMb
            // still yields a bare W~ or D~ line, so the line count stays at twice the template
            // count.
            result += StringUtils.isNotEmpty((Object) wdmbBg.getWhMb()) ? "W~" + wdmbBg.getWhMb() + "\r\n" : "W~\r\n";
            result += StringUtils.isNotEmpty((Object) wdmbBg.getHdMb()) ? "D~" + wdmbBg.getHdMb() + "\r\n" : "D~\r\n";
        }

        // Substitution runs only when at least one template line exists. Otherwise result stays
        // empty and the final cleanup is skipped too.
        if (StringUtils.isNotEmpty((Object) result)) {
            String zjhm = "";
            for (FastRecordGatherBean gatherItem : gatherItems) {
                if (StringUtils.isNotEmpty((Object) gatherItem.getValue())) {
                    // The item's short name becomes part of the pattern, so an item whose short
                    // name is NAME fills every {{NAME}}. Matcher.quoteReplacement keeps any $ or
                    // backslash in the value literal. Items with an empty value are skipped, so
                    // their placeholders survive until the final cleanup removes them.
                    result = result.replaceAll("\\{\\{" + gatherItem.getShortName() + "\\}\\}", Matcher.quoteReplacement(gatherItem.getValue()));
                }
                // Tracks the value of the item whose short name equals TranslateEnum.ZJHM. If
                // several items match, the last one in the list wins, even when its value is
                // empty.
                zjhm = TranslateEnum.ZJHM.getValue().equals(gatherItem.getShortName()) ? gatherItem.getValue() : zjhm;
            }

            // These replacements run after the item values. An item whose short name matches one
            // of these keys and has a non-empty value has therefore already replaced that
            // placeholder, and its value takes precedence.
            String badw = UserPrefs.getUser().getCaseDeptName();
            result = result.replaceAll("\\{\\{" + TranslateEnum.BADW.getValue() + "\\}\\}", badw)
                    .replaceAll("\\{\\{" + TranslateEnum.AYMC.getValue() + "\\}\\}", DicHelper.getCaseCauseName(caseNo))
                    .replaceAll("\\{\\{" + TranslateEnum.AY.getValue() + "\\}\\}", DicHelper.getCaseCauseName(caseNo));
            //根据身份证号获取性别、出生日期、户籍地
            if (StringUtils.isNotEmpty((Object) zjhm) && zjhm.equals(IdCardUtils.checkIdNumber(zjhm))) {
                // A 15-character number is converted to 18 characters first, so the fixed offsets
                // below hold for both lengths.
                zjhm = zjhm.length() == 15 ? IdCardUtils.convertTo18(zjhm) : zjhm;
                String xzqh = zjhm.substring(0, 6);
                String csrq = zjhm.substring(6, 6 + 8);
                // The character at index 16 decides the code. An odd digit gives "1" and an even
                // one gives "2", so a 3 there gives "1". DicHelper.getSexName then maps the code
                // to display text.
                String xb = Integer.valueOf(zjhm.substring(16, 16 + 1)) % 2 == 1 ? "1" : "2";

                xb = DicHelper.getSexName(xb);
                // Characters 6 to 13 are read as yyyyMMdd and split 4-2-2, so they become
                // yyyy年MM月dd日.
                csrq = csrq.substring(0, 4) + "年" + csrq.substring(4, 6) + "月" + csrq.substring(6, 8) + "日";
                // The first six characters of the number are looked up with
                // DicHelper.getRegionName.
                xzqh = DicHelper.getRegionName(xzqh);
                result = result.replaceAll("\\{\\{" + TranslateEnum.XB.getValue() + "\\}\\}", xb)
                        .replaceAll("\\{\\{" + TranslateEnum.CSRQ.getValue() + "\\}\\}", csrq)
                        .replaceAll("\\{\\{" + TranslateEnum.HJD.getValue() + "\\}\\}", xzqh);
            }

        }
        // Removes any leftover {{...}} whose inner text has at most 100 characters and no closing
        // brace, so unmatched placeholders do not reach the editor. A placeholder with longer
        // inner text stays in the output.
        result = StringUtils.isNotEmpty((Object) result) ? result.replaceAll("\\{\\{([^}]{0,100})\\}\\}", "") : result;
        return result;
    }

    /**
     * Collects the non-empty key names, in order, for use as tag labels. The tag listeners index
     * bean.getItems() by tag position, and tag positions line up with that list only while every
     * key name is non-empty.
     */
    private List<String> getKeyNames(List<FastRecordAnswerBean> answerItems) {
        List<String> answers = new ArrayList<>();
        for (FastRecordAnswerBean answerItem : answerItems) {
            if (StringUtils.isNotEmpty((Object) answerItem.getKeyName()))
                answers.add(answerItem.getKeyName());
        }
        return answers;
    }

    /**
     * Loads the templates for lxId and merges the common beans with the lxId-specific beans,
     * common first. That order decides which zjhm wins in buildRecordText. It then builds the text
     * and passes caseNo as aybh, recordNo as kjblbh, the text and the bean list to
     * EditRecordActivity. A DbException while loading templates shows an error toast and stays on
     * this screen.
     */
    private void goToEditRecord() {
        try {
            List<FastRecordWdmbBean> commonWdmb = TKJBLUtils.getWdmb(lxId);
            List<FastRecordGatherBean> gatherItems = new ArrayList<>();
            // Either list can still be null if initData's load failed, so both are checked before
            // merging.
            if (commonGathers != null && commonGathers.size() > 0)
                gatherItems.addAll(commonGathers);
            if (ayGathers != null && ayGathers.size() > 0)
                gatherItems.addAll(ayGathers);
            String blContent = buildRecordText(commonWdmb, gatherItems);
            Bundle bundle = new Bundle();
            bundle.putString("aybh", caseNo);
            bundle.putString("kjblbh", recordNo);
            bundle.putString("blContent", blContent);
            // The bean list is sent as a Serializable extra. The ArrayList built above satisfies
            // the cast.
            bundle.putSerializable("cjxList", (Serializable) gatherItems);
            gotoActivity(EditRecordActivity.class, bundle, true);
        } catch (DbException e) {
            e.printStackTrace();
            ToastUtils.showError("获取模板失败");
        }
    }

    /**
     * Chooses the row builder from the bean's type and appends a 0.5 dp divider, inset 15 dp on
     * each side, after the row. A type that matches none of the GatherTypeEnum values adds neither
     * a row nor a divider.
     */
    private void addGatherItem(FastRecordGatherBean bean, final LinearLayout parentLine) {
        View line = new View(this);
        line.setBackground(ContextCompat.getDrawable(this, R.color.light_line));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(0.5));
        lineParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        line.setLayoutParams(lineParams);
        if (GatherTypeEnum.SWITCH.getValue().equals(bean.getType())) {
            addSwitchItem(bean, parentLine);
            parentLine.addView(line);
        } else if (GatherTypeEnum.SINGLE_TEXT.getValue().equals(bean.getType())) {
            addSingleTextItem(bean, parentLine);
            parentLine.addView(line);
        } else if (GatherTypeEnum.MUTI_TEXT.getValue().equals(bean.getType())) {
            addMultiTextItem(bean, parentLine);
            parentLine.addView(line);
        } else if (GatherTypeEnum.NUMBER_TEXT.getValue().equals(bean.getType())) {
            addNumberItem(bean, parentLine);
            parentLine.addView(line);
        } else if (GatherTypeEnum.TIME.getValue().equals(bean.getType())) {
            addTimeItem(bean, parentLine);
            parentLine.addView(line);
        } else if (GatherTypeEnum.DATE.getValue().equals(bean.getType())) {
            addDateItem(bean, parentLine);
            parentLine.addView(line);
        } else if (GatherTypeEnum.SELECT.getValue().equals(bean.getType())) {
            addSelectItem(bean, parentLine);
            parentLine.addView(line);
        } else if (GatherTypeEnum.ZJCJ.getValue().equals(bean.getType())) {
            addIdCardItem(bean, parentLine);
            parentLine.addView(line);
        } else if (GatherTypeEnum.DYCJ.getValue().equals(bean.getType())) {
            addLocationItem(bean, parentLine);
            parentLine.addView(line);
        }
    }

    /**
     * Creates the engine once, then starts it on every call with the key from TR_GetEngineTimeKey.
     * TR_TIME_OUT and TR_FAIL each show their own warning and return false, and any other status
     * counts as success. Any exception, including one from construction, shows a
     * device-not-supported warning and returns false, so callers only need the boolean.
     */
    private Boolean initIdCardEngine() {
        try {
            if (null == idCardEngine) {
                idCardEngine = new TRECAPIImpl();
            }
            String keyTime = idCardEngine.TR_GetEngineTimeKey();
            TStatus result = idCardEngine.TR_StartUP(this, keyTime);
            if (result == TStatus.TR_TIME_OUT) {
                ToastUtils.showWarning("引擎过期");
                return false;
            } else if (result == TStatus.TR_FAIL) {
                ToastUtils.showWarning("引擎初始化失败");
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            ToastUtils.showWarning("您的机型无法使用该功能");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Pads short labels so they line up with longer ones, then appends a full-width colon. A
     * two-character name gets eight spaces between its characters, and a three-character name gets
     * two spaces between each. For example, "AB" becomes "A        B：" and "ABC" becomes "A  B
     * C：". Other lengths get only the colon, and a null name throws.
     */
    private String formatLabel(String name) {
        if (name.length() == 2)
            return name.substring(0, 1) + "        " + name.substring(1, 2) + "：";
        else if (name.length() == 3)
            return name.substring(0, 1) + "  " + name.substring(1, 2) + "  " + name.substring(2, 3) + "：";
        else
            return name + "：";
    }

    /**
     * Finds the text that every answer shares once its key name is removed from its key value. The
     * loop stops at the first answer that lacks a name or value, and the method then returns "".
     * It also returns "" for fewer than two answers or for any differing remainder. Example: (A,
     * A!) and (B, B!) both leave "!", so "!" is returned, while (A, A!) and (B, B?) return "".
     */
    private String getCommonValue(List<FastRecordAnswerBean> answerItems) {
        List<String> answers = new ArrayList<>();
        for (FastRecordAnswerBean answerItem : answerItems) {
            if (StringUtils.isNotEmpty((Object) answerItem.getKeyName()) && StringUtils.isNotEmpty((Object) answerItem.getKeyValue())) {
                answers.add(answerItem.getKeyValue().replace(answerItem.getKeyName(), ""));
            } else {
                break;
            }
        }
        // answers.size() equals answerItems.size() only if the loop never hit break. An empty list
        // fails the > 1 test and returns "".
        if (answers.size() == answerItems.size() && answers.size() > 1) {
            String first = answers.get(0);
            // Comparing each neighbouring pair is enough: if every adjacent pair is equal, every
            // remainder equals the first one.
            for (int i = 0; i < answers.size() - 1; i++) {
                if (!answers.get(i).equals(answers.get(i + 1)))
                    return "";
            }
            return first;
        }
        return "";
    }

    /**
     * Builds a row with the label on the left, a location button on the right and an EditText
     * between them. The button stores this bean's id in locationBeanId before launching
     * LocationActivity. onActivityResult then finds the EditText by the same hashed id and sets
     * the chosen name, and the TextWatcher copies it into the bean.
     */
    private void addLocationItem(final FastRecordGatherBean bean, final LinearLayout parentLine) {
        final RelativeLayout lay_gather = new RelativeLayout(FastRecordGatherActivity.this);
        LinearLayout.LayoutParams gatherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(50));
        gatherParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        lay_gather.setLayoutParams(gatherParams);

        //文本框
        final TextView textView = new TextView(FastRecordGatherActivity.this);
        // The label and button ids are the absolute hash of the bean id plus a suffix, so the
        // EditText's LEFT_OF and RIGHT_OF rules below can refer to them. The three derivations
        // must stay identical.
        textView.setId(Math.abs((bean.getId() + "tv").hashCode()));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(textParams);
        textView.setText(formatLabel(bean.getName()));
        textView.setTextAppearance(FastRecordGatherActivity.this, R.style.TextViewStyle);
        lay_gather.addView(textView);

        //定位按钮
        final ImageView btn_location = new ImageView(FastRecordGatherActivity.this);
        btn_location.setId(Math.abs((bean.getId() + "btn").hashCode()));
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btn_location.setLayoutParams(btnParams);
        btn_location.setImageDrawable(getResources().getDrawable(R.mipmap.ask_place));
        btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Recorded before the network and permission checks, so whichever location row was
                // tapped last is the one a later result is written to.
                locationBeanId = bean.getId();
                String netType = UserPrefs.getNetType();
                // When UserPrefs reports the INNET network type, the feature is refused with an
                // info toast and nothing is launched.
                if (NetTypeEnum.INNET.getName().equals(netType)) {
                    ToastUtils.showInfo("该功能限制互联网下使用");
                    return;
                }
                // LocationActivity is launched directly only when both fine and coarse location
                // are granted. Otherwise only coarse location is requested, and
                // onRequestPermissionsResult launches LocationActivity if the first result is
                // granted.
                if (permissionHelper.hasPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    startActivityForResult(new Intent(v.getContext(), LocationActivity.class), locationRequestCode);
                } else {
                    String message = "没有获取到定位权限，定位功能将无法使用，请去系统设置确认";
                    permissionHelper.requestPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, message, permissionCode);
                }
            }
        });
        lay_gather.addView(btn_location);

        //编辑框
        final EditText editText = new EditText(FastRecordGatherActivity.this);
        // This id, the absolute hash of the bean id, is the one onActivityResult looks up through
        // locationBeanId.
        editText.setId(Math.abs(bean.getId().hashCode()));
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        editParams.addRule(RelativeLayout.CENTER_VERTICAL);
        editParams.addRule(RelativeLayout.LEFT_OF, Math.abs((bean.getId() + "btn").hashCode()));
        editParams.addRule(RelativeLayout.RIGHT_OF, Math.abs((bean.getId() + "tv").hashCode()));
        editText.setLayoutParams(editParams);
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
                // Any change, whether typed or set from a location result, is copied into the
                // bean.
                bean.setValue(s.toString());
            }
        });
        lay_gather.addView(editText);
        parentLine.addView(lay_gather);
    }

    /**
     * Adds common rows to commonGatherLayout and lxId-specific rows to ayGatherLayout in list
     * order. Both layouts must already have been found by initView.
     */
    private void addGathers(List<FastRecordGatherBean> commonGathers, List<FastRecordGatherBean> ayGathers) {
        for (FastRecordGatherBean commonGather : commonGathers) {
            addGatherItem(commonGather, commonGatherLayout);
        }
        for (FastRecordGatherBean ayGather : ayGathers) {
            addGatherItem(ayGather, ayGatherLayout);
        }
    }

    /**
     * Appends one option per answer, built from its key value and key name. It returns the index
     * of the last answer whose isDefault is "1", or 0 if there is none. The caller reads
     * pickerOptions.get(selectIndex) straight away, so the answer list must not be empty.
     */
    private int fillPickerData(List<FastRecordAnswerBean> answerItems, List<IPickerDicBean> pickerOptions) {
        int answerIndex = 0;
        int selectIndex = 0;
        for (FastRecordAnswerBean answerItem : answerItems) {
            pickerOptions.add(new IPickerDicBean(answerItem.getKeyValue(), answerItem.getKeyName()));
            if ("1".equals(answerItem.getIsDefault()))
                selectIndex = answerIndex;
            answerIndex++;
        }
        return selectIndex;
    }

    /**
     * Sets CaptureActivity's static fields, passes the engine as an extra and starts capture with
     * CaptureActivity.d as the request code. onActivityResult compares the result code, not the
     * request code, with that same field.
     */
    private void startIdCardCapture() {
        CaptureActivity.b_3 = TengineID.TIDCARD2;
        CaptureActivity.h = "由恒星公司提供技术支持";
        Intent i = new Intent(FastRecordGatherActivity.this, CaptureActivity.class);
        i.putExtra("engine", idCardEngine);
        startActivityForResult(i, CaptureActivity.d);
    }

    /**
     * Builds a label, scan button and EditText row laid out like the location row. The button
     * checks module permission through AuthCheckUtils and starts the engine, returning quietly if
     * either fails, then records idCardBeanId and opens capture. Typing a number, or having a scan
     * result set into the field, updates the bean. For a valid 15- or 18-character number, it also
     * fills age, birth date and region rows through fillFromIdNumber.
     */
    private void addIdCardItem(final FastRecordGatherBean bean, final LinearLayout parentLine) {
        final RelativeLayout lay_gather = new RelativeLayout(FastRecordGatherActivity.this);
        LinearLayout.LayoutParams gatherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(50));
        gatherParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        lay_gather.setLayoutParams(gatherParams);

        //文本框
        final TextView textView = new TextView(FastRecordGatherActivity.this);
        textView.setId(Math.abs((bean.getId() + "tv").hashCode()));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(textParams);
        textView.setText(formatLabel(bean.getName()));
        textView.setTextAppearance(FastRecordGatherActivity.this, R.style.TextViewStyle);
        lay_gather.addView(textView);

        //扫描按钮
        final ImageView btn_idCard = new ImageView(FastRecordGatherActivity.this);
        // The button id uses the same bean id plus "btn" hash that the EditText's LEFT_OF rule
        // below refers to.
        btn_idCard.setId(Math.abs((bean.getId() + "btn").hashCode()));
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btn_idCard.setLayoutParams(btnParams);
        btn_idCard.setImageDrawable(getResources().getDrawable(R.mipmap.icon_scan_ym));
        btn_idCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                boolean hasAuth = AuthCheckUtils.checkModuleAuth(v.getContext(), ModuleTypeEnum.IDCARD_SCAN.getValue());
                if (!hasAuth)
                    return;
                else {
                    if (!initIdCardEngine())
                        return;
                }
                idCardBeanId = bean.getId();
                startIdCardCapture();
            }
        });
        lay_gather.addView(btn_idCard);

        //编辑框
        final EditText editText = new EditText(FastRecordGatherActivity.this);
        // onActivityResult finds this field by hashing idCardBeanId, so the id must stay the plain
        // absolute hash of the bean id.
        editText.setId(Math.abs(bean.getId().hashCode()));
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        editParams.addRule(RelativeLayout.CENTER_VERTICAL);
        editParams.addRule(RelativeLayout.LEFT_OF, Math.abs((bean.getId() + "btn").hashCode()));
        editParams.addRule(RelativeLayout.RIGHT_OF, Math.abs((bean.getId() + "tv").hashCode()));
        editText.setLayoutParams(editParams);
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
                String idcardNumber = s.toString();
                bean.setValue(idcardNumber);
                // The length test runs first, so checkIdNumber only sees input that could be
                // complete. The number must also come back unchanged from checkIdNumber before any
                // fields are filled.
                if ((idcardNumber.length() == 15 || idcardNumber.length() == 18) && idcardNumber.equals(IdCardUtils.checkIdNumber(idcardNumber))) {
                    fillFromIdNumber(idcardNumber);
                }
            }
        });
        lay_gather.addView(editText);
        parentLine.addView(lay_gather);
    }

    /**
     * Builds a picker row. Names of up to 13 characters sit beside the value in a 50 dp row, and
     * longer names sit above it. Both branches give the value view the hashed bean id, build
     * options with fillPickerData and store a value in the bean at once, so an untouched picker
     * still contributes its default.
     */
    private void addSelectItem(final FastRecordGatherBean bean, final LinearLayout parentLine) {
        if (bean.getName().length() <= 13) {
            //采集项父布局
            final LinearLayout lay_gather = new LinearLayout(FastRecordGatherActivity.this);
            lay_gather.setOrientation(LinearLayout.HORIZONTAL);
            lay_gather.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams gatherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(50));
            gatherParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
            lay_gather.setLayoutParams(gatherParams);

            //文本框
            final TextView textView = new TextView(FastRecordGatherActivity.this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setText(formatLabel(bean.getName()));
            textView.setTextAppearance(FastRecordGatherActivity.this, R.style.TextViewStyle);
            lay_gather.addView(textView);

            //编辑框
            final TextView editText = new TextView(FastRecordGatherActivity.this);
            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            editParams.setMargins(dpToPx(7), 0, 0, 0);
            editText.setLayoutParams(editParams);
            // The hashed id lets fillFromIdNumber and onActivityResult find this view, which is a
            // plain TextView with no watcher.
            editText.setId(Math.abs(bean.getId().hashCode()));
            editText.setTextColor(ContextCompat.getColor(this, R.color.edittext));
            editText.setTextSize(15);
            Drawable drawable = getResources().getDrawable(R.mipmap.arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            editText.setCompoundDrawables(null, null, drawable, null);
            // The selection callback captures this list, so the options must be added before the
            // picker is shown.
            final List<IPickerDicBean> pickerOptions = new ArrayList<>();
            int selectIndex = fillPickerData(bean.getItems(), pickerOptions);
            // The picker is built against AppManager.getCurrentActivity(). Names longer than 10
            // characters are replaced by a generic title, which keeps the header short.
            final OptionsPickerView picker = new OptionsPickerView.Builder(AppManager.getCurrentActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // The shown text is always the option's Mc. The stored value is its Bh, or Mc
                    // when Bh is empty.
                    editText.setText(pickerOptions.get(options1).getMc());
                    if (StringUtils.isNotEmpty((Object) pickerOptions.get(options1).getBh())) {
                        bean.setValue(pickerOptions.get(options1).getBh());
                    } else {
                        bean.setValue(pickerOptions.get(options1).getMc());
                    }
                }
            }).setTitleText(bean.getName().length() > 10 ? "选项" : bean.getName()).setTextColorCenter(Color.BLACK).setContentTextSize(0x14).setSelectOptions(selectIndex).build();

            picker.setPicker(pickerOptions);
            // The default option is applied without waiting for a selection, so the bean's value
            // is set as soon as the row is built.
            IPickerDicBean selectObj = pickerOptions.get(selectIndex);
            editText.setText(selectObj.getMc());
            if (StringUtils.isNotEmpty((Object) selectObj.getBh())) {
                bean.setValue(selectObj.getBh());
            } else {
                bean.setValue(selectObj.getMc());
            }

            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picker.show();
                }
            });
            lay_gather.addView(editText);
            parentLine.addView(lay_gather);
        } else {
            //采集项父布局
            final LinearLayout lay_gather = new LinearLayout(FastRecordGatherActivity.this);
            lay_gather.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams gatherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lay_gather.setPadding(0, dpToPx(10), 0, dpToPx(10));
            lay_gather.setLayoutParams(gatherParams);

            //文本框
            final TextView textView = new TextView(FastRecordGatherActivity.this);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
            textView.setLayoutParams(textParams);
            textView.setText(formatLabel(bean.getName()));
            textView.setTextAppearance(FastRecordGatherActivity.this, R.style.TextViewStyle);
            lay_gather.addView(textView);

            //编辑框
            final TextView editText = new TextView(FastRecordGatherActivity.this);
            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            editParams.setMargins(dpToPx(15), dpToPx(2), dpToPx(15), 0);
            editText.setLayoutParams(editParams);
            editText.setId(Math.abs(bean.getId().hashCode()));
            editText.setTextColor(ContextCompat.getColor(this, R.color.edittext));
            editText.setTextSize(15);
            Drawable drawable = getResources().getDrawable(R.mipmap.arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            editText.setCompoundDrawables(null, null, drawable, null);
            final List<IPickerDicBean> pickerOptions = new ArrayList<>();
            // Same option setup as the short-name branch. Only the vertical layout with 15 dp side
            // margins differs.
            int selectIndex = fillPickerData(bean.getItems(), pickerOptions);
            final OptionsPickerView picker = new OptionsPickerView.Builder(AppManager.getCurrentActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    editText.setText(pickerOptions.get(options1).getMc());
                    if (StringUtils.isNotEmpty((Object) pickerOptions.get(options1).getBh())) {
                        bean.setValue(pickerOptions.get(options1).getBh());
                    } else {
                        bean.setValue(pickerOptions.get(options1).getMc());
                    }
                }
            }).setTitleText(bean.getName().length() > 10 ? "选项" : bean.getName()).setTextColorCenter(Color.BLACK).setContentTextSize(0x14).setSelectOptions(selectIndex).build();

            picker.setPicker(pickerOptions);
            // As in the other branch, the default option is written to both the view and the bean
            // straight away.
            IPickerDicBean selectObj = pickerOptions.get(selectIndex);
            editText.setText(selectObj.getMc());
            if (StringUtils.isNotEmpty((Object) selectObj.getBh())) {
                bean.setValue(selectObj.getBh());
            } else {
                bean.setValue(selectObj.getMc());
            }

            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picker.show();
                }
            });
            lay_gather.addView(editText);
            parentLine.addView(lay_gather);
        }
    }

    /**
     * Builds a row whose non-editable TextView opens a year-month-day TimeSelector, seeded with
     * the current text. The chosen string is cut to its first 10 characters for both display and
     * bean value, which keeps the date part of a yyyy-MM-dd... string. The hashed id lets
     * fillFromIdNumber and onActivityResult write a birth date here.
     */
    private void addDateItem(final FastRecordGatherBean bean, final LinearLayout parentLine) {
        //采集项父布局
        final LinearLayout lay_gather = new LinearLayout(FastRecordGatherActivity.this);
        lay_gather.setOrientation(LinearLayout.HORIZONTAL);
        lay_gather.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams gatherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(50));
        gatherParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        lay_gather.setLayoutParams(gatherParams);

        //文本框
        final TextView textView = new TextView(FastRecordGatherActivity.this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(formatLabel(bean.getName()));
        textView.setTextAppearance(FastRecordGatherActivity.this, R.style.TextViewStyle);
        lay_gather.addView(textView);

        //编辑框
        final TextView editText = new TextView(FastRecordGatherActivity.this);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editParams.setMargins(dpToPx(7), 0, 0, 0);
        // This view has no TextWatcher, so anything that sets its text from outside also has to
        // set the bean value.
        editText.setId(Math.abs(bean.getId().hashCode()));
        editText.setLayoutParams(editParams);
        editText.setTextColor(ContextCompat.getColor(this, R.color.edittext));
        editText.setTextSize(15);
        Drawable drawable = getResources().getDrawable(R.mipmap.ask_time);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        editText.setCompoundDrawables(null, null, drawable, null);

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSelector timeSelector = new TimeSelector(AppManager.getCurrentActivity(), new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // substring(0, 10) requires the selector's string to be at least 10
                        // characters long.
                        editText.setText(time.substring(0, 10));
                        bean.setValue(time.substring(0, 10));
                    }
                }, editText.getText().toString());
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.show();
            }
        });
        lay_gather.addView(editText);
        parentLine.addView(lay_gather);
    }

    /**
     * Works like the date row, but leaves the selector's default mode and keeps the first 16
     * characters. For a yyyy-MM-dd HH:mm:ss string, that is everything up to the minutes.
     */
    private void addTimeItem(final FastRecordGatherBean bean, final LinearLayout parentLine) {
        //采集项父布局
        final LinearLayout lay_gather = new LinearLayout(FastRecordGatherActivity.this);
        lay_gather.setOrientation(LinearLayout.HORIZONTAL);
        lay_gather.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams gatherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(50));
        gatherParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        lay_gather.setLayoutParams(gatherParams);

        //文本框
        final TextView textView = new TextView(FastRecordGatherActivity.this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(formatLabel(bean.getName()));
        textView.setTextAppearance(FastRecordGatherActivity.this, R.style.TextViewStyle);
        lay_gather.addView(textView);

        //编辑框
        final TextView editText = new TextView(FastRecordGatherActivity.this);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editParams.setMargins(dpToPx(7), 0, 0, 0);
        editText.setLayoutParams(editParams);
        editText.setId(Math.abs(bean.getId().hashCode()));
        editText.setTextColor(ContextCompat.getColor(this, R.color.edittext));
        editText.setTextSize(15);
        Drawable drawable = getResources().getDrawable(R.mipmap.ask_time);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        editText.setCompoundDrawables(null, null, drawable, null);

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSelector timeSelector = new TimeSelector(AppManager.getCurrentActivity(), new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // substring(0, 16) requires the selector's string to be at least 16
                        // characters long.
                        editText.setText(time.substring(0, 16));
                        bean.setValue(time.substring(0, 16));
                    }
                }, editText.getText().toString());
                timeSelector.show();
            }
        });
        lay_gather.addView(editText);
        parentLine.addView(lay_gather);
    }

    /**
     * Builds a numeric EditText row whose watcher copies input into the bean. fillFromIdNumber and
     * a scan find it by the hashed id and cast it to EditText, so an age item must stay a number
     * item.
     */
    private void addNumberItem(final FastRecordGatherBean bean, final LinearLayout parentLine) {
        //采集项父布局
        final LinearLayout lay_gather = new LinearLayout(FastRecordGatherActivity.this);
        lay_gather.setOrientation(LinearLayout.HORIZONTAL);
        lay_gather.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams gatherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(50));
        gatherParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        lay_gather.setLayoutParams(gatherParams);

        //文本框
        final TextView textView = new TextView(FastRecordGatherActivity.this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(formatLabel(bean.getName()));
        textView.setTextAppearance(FastRecordGatherActivity.this, R.style.TextViewStyle);
        lay_gather.addView(textView);

        //编辑框
        final EditText editText = new EditText(FastRecordGatherActivity.this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        editText.setId(Math.abs(bean.getId().hashCode()));
        editText.setHint(bean.getHint());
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
                bean.setValue(s.toString());
            }
        });
        // Hides the hint while the field has focus by storing it in the view's tag, and restores
        // it from the tag when focus leaves. The tag must therefore not be used for anything else
        // on this view. A null hint skips both steps.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText e = (EditText) v;
                if (e.getHint() == null) return;
                if (hasFocus) {
                    e.setTag(e.getHint().toString());
                    e.setHint("");
                } else {
                    e.setHint(e.getTag().toString());
                }
            }
        });
        lay_gather.addView(editText);
        parentLine.addView(lay_gather);
    }

    /**
     * Builds a ClearEditText row, putting names of up to 6 characters beside the field and longer
     * ones above it. When the bean has answers, a row of answer tags is added below. Tapping a tag
     * inserts text at the cursor. selectedKeys, local to this row, records the key names inserted
     * so far and is cleared whenever the field becomes empty.
     */
    private void addSingleTextItem(final FastRecordGatherBean bean, final LinearLayout parentLine) {

        //采集项父布局
        final LinearLayout lay_gather = new LinearLayout(FastRecordGatherActivity.this);
        lay_gather.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams gatherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lay_gather.setPadding(0, dpToPx(10), 0, dpToPx(10));
        lay_gather.setLayoutParams(gatherParams);

        if (bean.getName().length() <= 6) {
            //标题和输入框容器
            LinearLayout ll_wrapper = new LinearLayout(FastRecordGatherActivity.this);
            ll_wrapper.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            wrapperParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
            ll_wrapper.setLayoutParams(wrapperParams);

            //文本框
            final TextView textView = new TextView(FastRecordGatherActivity.this);
            ll_wrapper.addView(textView);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setText(formatLabel(bean.getName()));
            textView.setTextAppearance(FastRecordGatherActivity.this, R.style.TextViewStyle);

            //记录已选过的常见答案
            final List<String> selectedKeys = new ArrayList<>();

            //编辑框
            final ClearEditText editText = new ClearEditText(FastRecordGatherActivity.this);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The hashed id lets fillFromIdNumber and a scan find this view, and they cast it to
            // ClearEditText.
            editText.setId(Math.abs(bean.getId().hashCode()));
            editText.setHint(bean.getHint());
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
                    bean.setValue(s.toString());
                    // Clearing the field resets selectedKeys, so the next tag is inserted in full
                    // again instead of being joined with 、.
                    if (StringUtils.isEmpty(s.toString())) {
                        selectedKeys.clear();
                    }
                }
            });
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText e = (EditText) v;
                    if (e.getHint() == null) return;
                    if (hasFocus) {
                        e.setTag(e.getHint().toString());
                        e.setHint("");
                    } else {
                        e.setHint(e.getTag().toString());
                    }
                }
            });
            ll_wrapper.addView(editText);
            lay_gather.addView(ll_wrapper);

            //常见问答
            if (bean.getItems() != null && bean.getItems().size() > 0) {
                final NormalFlowLayout normalFlowLayout = new NormalFlowLayout(FastRecordGatherActivity.this);
                LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                flowParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
                normalFlowLayout.setLayoutParams(flowParams);
                // Tag labels are the answers' key names. defaultText is the remainder that every
                // answer shares (see getCommonValue), or "" if they share none.
                final List<String> tagItems = getKeyNames(bean.getItems());
                final String defaultText = getCommonValue(bean.getItems());
                normalFlowLayout.setTagAdapter(new TagAdapter(tagItems) {
                    // Each tag is a padded, centred TextView with the select_gather background.
                    // The index picks its label from tagItems.
                    public View createTagView(FlowLayout layout, int index, String tagText) {
                        TextView tv = new TextView(FastRecordGatherActivity.this);
                        tv.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));//设置4个方向的内边距,单位是像素
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextColor(getResources().getColor(R.color.black));
                        tv.setBackgroundResource(R.drawable.select_gather);
                        tv.setText(tagItems.get(index));
                        return tv;
                    }
                    /**
                     * 根据position获取标签的值
                     */

                    public String getTagText(int pos) {
                        return tagItems.get(pos);
                    }

                    @Override
                    public int getCount() {
                        return tagItems.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return getTagText(position);
                    }

                    @Override
                    public View getView(FlowLayout layout, int position, Object object) {
                        return createTagView(layout, position, (String) object);
                    }
                });
                // Selection behaviour is configured on NormalFlowLayout here. The listener below
                // still loops over every index in the set it receives.
                normalFlowLayout.setDefaultMode(2);
                normalFlowLayout.setmSelectedMax(1);
                normalFlowLayout.setOnSelectListener(new NormalFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        for (Integer index : selectPosSet) {

                            // index is the tag position, used directly on bean.getItems(). The
                            // text to insert is the key value, or the key name if the value is
                            // empty.
                            String selectedValue = bean.getItems().get(index).getKeyValue();
                            if (StringUtils.isEmpty(selectedValue)) {
                                selectedValue = bean.getItems().get(index).getKeyName();
                            }

                            // First insertion, or any insertion when the answers share no
                            // remainder: the full text goes in at the cursor, the cursor moves
                            // past it, and the key name is recorded in selectedKeys.
                            if (StringUtils.isEmpty(defaultText) || selectedKeys.size() == 0) {
                                editText.requestFocus();
                                int index2 = editText.getSelectionStart();//获取光标所在位置
                                // substring(0, length) yields the whole string, so selected equals
                                // selectedValue.
                                String selected = selectedValue.substring(0, selectedValue.length());
                                editText.getText().insert(index2, selected);
                                editText.setSelection(index2 + selected.length());
                                selectedKeys.add(bean.getItems().get(index).getKeyName());
                            } else {
                                editText.requestFocus();
                                // Later insertions when the answers share a remainder: 、 and the
                                // key name go in one character before the cursor, in front of the
                                // shared remainder. With answers (A, A!) and (B, B!), picking A
                                // gives "A!" with the cursor at 2. Picking B then inserts at index
                                // 1, giving "A、B!". selectedKeys is not extended in this branch.
                                int index2 = editText.getSelectionStart() - 1;//获取光标所在位置
                                String selected = "、" + bean.getItems().get(index).getKeyName();
                                editText.getText().insert(index2, selected);
                            }
                        }
                    }

                    @Override
                    public void onCheckChanged(TagView v, int position, boolean checked) {

                    }
                });
                lay_gather.addView(normalFlowLayout);
            }
            parentLine.addView(lay_gather);
        } else {
            //文本框
            final TextView textView = new TextView(FastRecordGatherActivity.this);
            // Long names get their own line above the field, inset 15 dp like the rest of the
            // form.
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
            textView.setLayoutParams(textParams);
            textView.setText(formatLabel(bean.getName()));
            textView.setTextAppearance(FastRecordGatherActivity.this, R.style.TextViewStyle);
            lay_gather.addView(textView);

            //记录已选过的常见答案
            final List<String> selectedKeys = new ArrayList<>();

            //编辑框
            final ClearEditText editText = new ClearEditText(FastRecordGatherActivity.this);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            editParams.setMargins(dpToPx(5), dpToPx(2), dpToPx(5), 0);
            editText.setLayoutParams(editParams);
            // Same hashed id as the short-name branch, so fillFromIdNumber and scans find this
            // field in either layout.
            editText.setId(Math.abs(bean.getId().hashCode()));
            editText.setHint(bean.getHint());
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
                    bean.setValue(s.toString());
                    if (StringUtils.isEmpty(s.toString())) {
                        selectedKeys.clear();
                    }
                }
            });
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText e = (EditText) v;
                    if (e.getHint() == null) return;
                    if (hasFocus) {
                        e.setTag(e.getHint().toString());
                        e.setHint("");
                    } else {
                        e.setHint(e.getTag().toString());
                    }
                }
            });
            lay_gather.addView(editText);

            //常见问答
            if (bean.getItems() != null && bean.getItems().size() > 0) {
                final NormalFlowLayout normalFlowLayout = new NormalFlowLayout(FastRecordGatherActivity.this);
                LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                flowParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
                normalFlowLayout.setLayoutParams(flowParams);
                // Same tag labels and shared remainder as the short-name branch, computed from
                // this bean's answers.
                final List<String> tagItems = getKeyNames(bean.getItems());
                final String defaultText = getCommonValue(bean.getItems());
                normalFlowLayout.setTagAdapter(new TagAdapter(tagItems) {
                    public View createTagView(FlowLayout layout, int index, String tagText) {
                        TextView tv = new TextView(FastRecordGatherActivity.this);
                        tv.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));//设置4个方向的内边距,单位是像素
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextColor(getResources().getColor(R.color.black));
                        tv.setBackgroundResource(R.drawable.select_gather);
                        tv.setText(tagItems.get(index));
                        return tv;
                    }

                    public String getTagText(int pos) {
                        return tagItems.get(pos);
                    }

                    @Override
                    public int getCount() {
                        return tagItems.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return getTagText(position);
                    }

                    @Override
                    public View getView(FlowLayout layout, int position, Object object) {
                        return createTagView(layout, position, (String) object);
                    }
                });
                // Same selection configuration as the short-name branch.
                normalFlowLayout.setDefaultMode(2);
                normalFlowLayout.setmSelectedMax(1);
                normalFlowLayout.setOnSelectListener(new NormalFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        for (Integer index : selectPosSet) {
                            String selectedValue = bean.getItems().get(index).getKeyValue();
                            if (StringUtils.isEmpty(selectedValue)) {
                                selectedValue = bean.getItems().get(index).getKeyName();
                            }
                            // The first tag, or any tag when there is no shared remainder, inserts
                            // its full text at the cursor and is recorded.
                            if (StringUtils.isEmpty(defaultText) || selectedKeys.size() == 0) {
                                editText.requestFocus();
                                int index2 = editText.getSelectionStart();//获取光标所在位置
                                String selected = selectedValue.substring(0, selectedValue.length());
                                editText.getText().insert(index2, selected);
                                editText.setSelection(index2 + selected.length());
                                selectedKeys.add(bean.getItems().get(index).getKeyName());
                            } else {
                                editText.requestFocus();
                                // Subsequent tags insert 、 and the key name one character before
                                // the cursor, ahead of the shared remainder, exactly as in the
                                // short-name branch.
                                int index2 = editText.getSelectionStart() - 1;//获取光标所在位置
                                String selected = "、" + bean.getItems().get(index).getKeyName();
                                editText.getText().insert(index2, selected);
                            }

                        }
                    }

                    @Override
                    public void onCheckChanged(TagView v, int position, boolean checked) {

                    }
                });
                lay_gather.addView(normalFlowLayout);
            }
            parentLine.addView(lay_gather);
        }


    }

    /**
     * Builds a label above a 70 dp multi-line MutiEditText. When the bean has answers, it adds the
     * same tag row and insertion rules as the single-line item. Unlike the other input rows, this
     * field gets no id and no hint focus listener, so findViewById elsewhere in the activity
     * cannot reach it.
     */
    private void addMultiTextItem(final FastRecordGatherBean bean, final LinearLayout parentLine) {
        //采集项父布局
        final LinearLayout lay_gather = new LinearLayout(FastRecordGatherActivity.this);
        lay_gather.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams gatherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lay_gather.setPadding(0, dpToPx(10), 0, dpToPx(3));
        lay_gather.setLayoutParams(gatherParams);

        //文本框
        final TextView textView = new TextView(FastRecordGatherActivity.this);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        textView.setLayoutParams(textParams);
        textView.setText(formatLabel(bean.getName()));
        textView.setTextAppearance(FastRecordGatherActivity.this, R.style.TextViewStyle);
        lay_gather.addView(textView);

        //记录已选过的常见答案
        final List<String> selectedKeys = new ArrayList<>();
        //编辑框
        final MutiEditText editText = new MutiEditText(FastRecordGatherActivity.this);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(70));
        editParams.setMargins(dpToPx(5), dpToPx(2), dpToPx(5), 0);
        editText.setLayoutParams(editParams);
        // Multi-line input is enabled after the text input type is set, so the field wraps instead
        // of staying on one line.
        editText.setSingleLine(false);
        editText.setHint(bean.getHint());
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
                // The bean always receives the full text. An empty field also clears selectedKeys,
                // so the next tag starts a fresh insertion.
                bean.setValue(s.toString());
                if (StringUtils.isEmpty(s.toString())) {
                    selectedKeys.clear();
                }
            }
        });
        lay_gather.addView(editText);

        //常见问答
        if (bean.getItems() != null && bean.getItems().size() > 0) {
            final NormalFlowLayout normalFlowLayout = new NormalFlowLayout(FastRecordGatherActivity.this);
            LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            flowParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
            normalFlowLayout.setLayoutParams(flowParams);
            final List<String> tagItems = getKeyNames(bean.getItems());
            // defaultText is the remainder shared by all answers, or "", and it decides how later
            // tags are joined below.
            final String defaultText = getCommonValue(bean.getItems());
            normalFlowLayout.setTagAdapter(new TagAdapter(tagItems) {
                public View createTagView(FlowLayout layout, int index, String tagText) {
                    TextView tv = new TextView(FastRecordGatherActivity.this);
                    tv.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));//设置4个方向的内边距,单位是像素
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(getResources().getColor(R.color.black));
                    tv.setBackgroundResource(R.drawable.select_gather);
                    tv.setText(tagItems.get(index));
                    return tv;
                }
                /**
                 * 根据position获取标签的值
                 */

                public String getTagText(int pos) {
                    return tagItems.get(pos);
                }

                @Override
                public int getCount() {
                    return tagItems.size();
                }

                @Override
                public Object getItem(int position) {
                    return getTagText(position);
                }

                @Override
                public View getView(FlowLayout layout, int position, Object object) {
                    return createTagView(layout, position, (String) object);
                }
            });
            normalFlowLayout.setDefaultMode(2);
            normalFlowLayout.setmSelectedMax(1);
            normalFlowLayout.setOnSelectListener(new NormalFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    for (Integer index : selectPosSet) {
                        String selectedValue = bean.getItems().get(index).getKeyValue();
                        if (StringUtils.isEmpty(selectedValue)) {
                            selectedValue = bean.getItems().get(index).getKeyName();
                        }
                        // With no shared remainder, or before any tag has been inserted, the full
                        // value goes in at the cursor and the cursor moves after it.
                        if (StringUtils.isEmpty(defaultText) || selectedKeys.size() == 0) {
                            editText.requestFocus();
                            int index2 = editText.getSelectionStart();//获取光标所在位置
                            String selected = selectedValue.substring(0, selectedValue.length());
                            editText.getText().insert(index2, selected);
                            editText.setSelection(index2 + selected.length());
                            selectedKeys.add(bean.getItems().get(index).getKeyName());
                        } else {
                            editText.requestFocus();
                            // Otherwise 、 and the key name go in one character before the cursor,
                            // keeping the shared remainder at the end, e.g. "A!" becomes "A、B!".
                            int index2 = editText.getSelectionStart() - 1;//获取光标所在位置
                            String selected = "、" + bean.getItems().get(index).getKeyName();
                            editText.getText().insert(index2, selected);
                        }
                    }
                }

                @Override
                public void onCheckChanged(TagView v, int position, boolean checked) {

                }
            });
            lay_gather.addView(normalFlowLayout);
        }
        parentLine.addView(lay_gather);
    }

    /**
     * Builds a Switch only when the bean has exactly two answers. Answer 0 is the checked state
     * and answer 1 the unchecked state, and any other count adds no row. Names of up to 15
     * characters share a row with the switch, and longer ones sit above it. The bean's value is
     * set at once from the starting state and again on every toggle, using the key value or, when
     * that is empty, the key name.
     */
    private void addSwitchItem(final FastRecordGatherBean bean, LinearLayout parentLine) {

        if (bean.getItems() != null && bean.getItems().size() == 2) {
            if (bean.getName().length() <= 15) {
                //采集项父布局
                final RelativeLayout lay_gather = new RelativeLayout(FastRecordGatherActivity.this);
                lay_gather.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams gatherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                gatherParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
                lay_gather.setPadding(0, dpToPx(15), 0, dpToPx(15));
                lay_gather.setLayoutParams(gatherParams);

                //开关按钮
                final Switch switchBtn = new Switch(FastRecordGatherActivity.this);
                switchBtn.setId(Math.abs(bean.getId().hashCode()));
                RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                switchParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                switchBtn.setLayoutParams(switchParams);
                switchBtn.setSwitchTextAppearance(FastRecordGatherActivity.this, R.style.SwitchStyle);

                // The switch starts checked only when answer 0's isDefault is "1". Answer 1's flag
                // is not read.
                if (bean.getItems().get(0).getIsDefault().equals("1")) {
                    switchBtn.setChecked(true);
                    if (StringUtils.isNotEmpty((Object) bean.getItems().get(0).getKeyValue())) {
                        bean.setValue(bean.getItems().get(0).getKeyValue());
                    } else {
                        bean.setValue(bean.getItems().get(0).getKeyName());
                    }
                } else {
                    switchBtn.setChecked(false);
                    if (StringUtils.isNotEmpty((Object) bean.getItems().get(1).getKeyValue())) {
                        bean.setValue(bean.getItems().get(1).getKeyValue());
                    } else {
                        bean.setValue(bean.getItems().get(1).getKeyName());
                    }
                }

                switchBtn.setThumbDrawable(ContextCompat.getDrawable(this, R.drawable.thumb_square));
                switchBtn.setTrackDrawable(ContextCompat.getDrawable(this, R.drawable.track_square));
                switchBtn.setTextOn("  " + bean.getItems().get(0).getKeyName() + "  ");
                switchBtn.setTextOff("  " + bean.getItems().get(1).getKeyName() + "  ");
                // Toggling writes the matching answer to the bean, so the stored value always
                // follows the visible state.
                switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                        if (checked) {
                            if (StringUtils.isNotEmpty((Object) bean.getItems().get(0).getKeyValue())) {
                                bean.setValue(bean.getItems().get(0).getKeyValue());
                            } else {
                                bean.setValue(bean.getItems().get(0).getKeyName());
                            }
                        } else {
                            if (StringUtils.isNotEmpty((Object) bean.getItems().get(1).getKeyValue())) {
                                bean.setValue(bean.getItems().get(1).getKeyValue());
                            } else {
                                bean.setValue(bean.getItems().get(1).getKeyName());
                            }
                        }
                    }
                });
                lay_gather.addView(switchBtn);

                //文本框
                final TextView textView = new TextView(FastRecordGatherActivity.this);
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Refers to the switch by the same hashed bean id set above, so the label fills
                // the space to its left.
                textParams.addRule(RelativeLayout.LEFT_OF, Math.abs(bean.getId().hashCode()));
                textParams.setMargins(0, 0, dpToPx(5), 0);
                textView.setLayoutParams(textParams);
                textView.setText(formatLabel(bean.getName()));
                textView.setTextAppearance(FastRecordGatherActivity.this, R.style.TextViewStyle);
                lay_gather.addView(textView);
                parentLine.addView(lay_gather);
            } else {
                //采集项父布局
                final RelativeLayout lay_gather = new RelativeLayout(FastRecordGatherActivity.this);
                LinearLayout.LayoutParams gatherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                gatherParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
                lay_gather.setPadding(0, dpToPx(10), 0, dpToPx(10));
                lay_gather.setLayoutParams(gatherParams);

                //文本框
                final TextView textView = new TextView(FastRecordGatherActivity.this);
                textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                textView.setId(Math.abs((bean.getId() + "tv").hashCode()));
                textView.setText(formatLabel(bean.getName()));
                textView.setTextAppearance(FastRecordGatherActivity.this, R.style.TextViewStyle);
                lay_gather.addView(textView);

                //开关按钮
                final Switch switchBtn = new Switch(FastRecordGatherActivity.this);
                switchBtn.setId(Math.abs(bean.getId().hashCode()));
                RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Places the switch under the label, aligned right, by referring to the label's id
                // derived from the bean id plus "tv".
                switchParams.addRule(RelativeLayout.BELOW, Math.abs((bean.getId() + "tv").hashCode()));
                switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                switchParams.setMargins(0, dpToPx(5), 0, 0);
                switchBtn.setLayoutParams(switchParams);
                switchBtn.setSwitchTextAppearance(FastRecordGatherActivity.this, R.style.SwitchStyle);

                // As in the short-name branch, only answer 0's isDefault decides the starting
                // state and the initial bean value.
                if (bean.getItems().get(0).getIsDefault().equals("1")) {
                    switchBtn.setChecked(true);
                    if (StringUtils.isNotEmpty((Object) bean.getItems().get(0).getKeyValue())) {
                        bean.setValue(bean.getItems().get(0).getKeyValue());
                    } else {
                        bean.setValue(bean.getItems().get(0).getKeyName());
                    }
                } else {
                    switchBtn.setChecked(false);
                    if (StringUtils.isNotEmpty((Object) bean.getItems().get(1).getKeyValue())) {
                        bean.setValue(bean.getItems().get(1).getKeyValue());
                    } else {
                        bean.setValue(bean.getItems().get(1).getKeyName());
                    }
                }

                switchBtn.setThumbDrawable(ContextCompat.getDrawable(this, R.drawable.thumb_square));
                switchBtn.setTrackDrawable(ContextCompat.getDrawable(this, R.drawable.track_square));
                switchBtn.setTextOn("  " + bean.getItems().get(0).getKeyName() + "  ");
                switchBtn.setTextOff("  " + bean.getItems().get(1).getKeyName() + "  ");
                switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                        if (checked) {
                            if (StringUtils.isNotEmpty((Object) bean.getItems().get(0).getKeyValue())) {
                                bean.setValue(bean.getItems().get(0).getKeyValue());
                            } else {
                                bean.setValue(bean.getItems().get(0).getKeyName());
                            }
                        } else {
                            if (StringUtils.isNotEmpty((Object) bean.getItems().get(1).getKeyValue())) {
                                bean.setValue(bean.getItems().get(1).getKeyValue());
                            } else {
                                bean.setValue(bean.getItems().get(1).getKeyName());
                            }
                        }
                    }
                });
                lay_gather.addView(switchBtn);
                parentLine.addView(lay_gather);
            }
        }
    }

    /**
     * Derives the region code and birth digits from an ID number and writes them into common rows
     * found by hashed id: age for NL, birth date for CSRQ and region name for HJD. Each view is
     * cast to the type its row builder creates. NL must therefore be a number item, CSRQ a date
     * item and HJD a single-text item, or the cast fails. A 15-character number is first converted
     * to 18 characters, so the offsets hold for both.
     */
    public void fillFromIdNumber(String idNumber) {
        idNumber = idNumber.length() == 15 ? IdCardUtils.convertTo18(idNumber) : idNumber;
        String xzqh = idNumber.substring(0, 6);
        String csrq = idNumber.substring(6, 6 + 8);
        for (FastRecordGatherBean gatherItem : commonGathers) {
            if (GatherItemEnum.NL.getValue().equals(gatherItem.getShortName())) {
                EditText editText = (EditText) findViewById(Math.abs(gatherItem.getId().hashCode()));
                // The result of DateUtils.getAge for the yyyyMMdd digits is parsed with
                // Integer.valueOf, so it must be numeric text. Setting the EditText fires its
                // watcher, which stores the age in the bean.
                editText.setText(String.valueOf(Integer.valueOf(DateUtils.getAge(csrq))));
            } else if (GatherItemEnum.CSRQ.getValue().equals(gatherItem.getShortName())) {
                TextView textView = (TextView) findViewById(Math.abs(gatherItem.getId().hashCode()));
                // A date row is a plain TextView with no watcher, so the bean value is set
                // explicitly alongside the text.
                textView.setText(DateUtils.formatDate(csrq, 2));
                gatherItem.setValue(DateUtils.formatDate(csrq, 2));
            } else if (GatherItemEnum.HJD.getValue().equals(gatherItem.getShortName())) {
                ClearEditText editText = (ClearEditText) findViewById(Math.abs(gatherItem.getId().hashCode()));
                // The ClearEditText's watcher copies the region name into the bean.
                editText.setText(DicHelper.getRegionName(xzqh));
            }
        }
    }

    /**
     * Loads the common items and the items for lxId, builds their rows, then sets timeStamp. If
     * either load throws DbException, no rows are added and an error toast is shown. commonGathers
     * may already be assigned in that case, while ayGathers stays null. timeStamp is set whether
     * or not loading succeeded.
     */
    @Override
    public void initData() {
        //加载采集项
        try {
            commonGathers = TKJBLUtils.getCommonGathers();
            ayGathers = TKJBLUtils.getAyGathers(lxId);
            addGathers(commonGathers, ayGathers);
        } catch (DbException e) {
            e.printStackTrace();
            ToastUtils.showError("获取采集项失败");
        }
        // Captured after the rows are built, and read by the start button when computing costTime.
        timeStamp = DateUtils.getCurrentTime(1);
    }

    /**
     * Finds the buttons and the two row containers. addGathers writes into these containers and
     * setListener attaches to the buttons, so this must run before both.
     */
    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        startButton = (Button) findViewById(R.id.btn_start);
        commonGatherLayout = (LinearLayout) findViewById(R.id.layout_cgathers);
        ayGatherLayout = (LinearLayout) findViewById(R.id.layout_agathers);
    }

    /**
     * Sorts results by request code. The location request writes the returned name into the row
     * stored in locationBeanId, and every other request code is treated as an ID-card capture and
     * checked by result code. A null Intent returns early in both cases.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (requestCode == locationRequestCode) {
            String locationName = data.getStringExtra("locationName");
            // locationBeanId must still name a row created by addLocationItem. Its EditText
            // carries the absolute hash of that id.
            EditText editText = (EditText) findViewById(Math.abs(locationBeanId.hashCode()));
            editText.setText(locationName);
        } else {
            if (resultCode == CaptureActivity.d) {
                CardInfo id_card = (CardInfo) data.getSerializableExtra("cardinfo");
                // The number is written into the row recorded in idCardBeanId. Its watcher stores
                // the number and may already fill age, birth date and region via fillFromIdNumber,
                // before the loop below overwrites those rows with the card's own fields.
                String idcardNumber = id_card.getFieldString(TFieldID.NUM);
                EditText editText = (EditText) findViewById(Math.abs(idCardBeanId.hashCode()));
                editText.setText(idcardNumber);
                // One event carrying the IDCARD_SCAN module value is posted for each successful
                // capture, before the form fields are filled.
                EventBusUtils.post(new BaseEvent(ModuleTypeEnum.IDCARD_SCAN.getValue(), 0x1E));
                // Only common items are updated. Rows with watchers (XM, NL, HJD) update their
                // beans through them, while XB, CSRQ and MZ rows are plain TextViews, so their
                // bean values are set explicitly.
                for (FastRecordGatherBean gatherItem : commonGathers) {
                    if (GatherItemEnum.XM.getValue().equals(gatherItem.getShortName())) {
                        //姓名
                        ClearEditText textView = (ClearEditText) findViewById(Math.abs(gatherItem.getId().hashCode()));
                        textView.setText(id_card.getFieldString(TFieldID.NAME));
                    } else if (GatherItemEnum.XB.getValue().equals(gatherItem.getShortName())) {
                        //性别
                        TextView textView = (TextView) findViewById(Math.abs(gatherItem.getId().hashCode()));
                        textView.setText(id_card.getFieldString(TFieldID.SEX));
                        gatherItem.setValue(id_card.getFieldString(TFieldID.SEX));
                    } else if (GatherItemEnum.NL.getValue().equals(gatherItem.getShortName())) {
                        //年龄
                        String birthString = id_card.getFieldString(TFieldID.BIRTHDAY).replace("年", "")
                                .replace("月", "")
                                .replace("日", "");
                        EditText editText1 = (EditText) findViewById(Math.abs(gatherItem.getId().hashCode()));
                        editText1.setText(DateUtils.getAge(birthString));
                    } else if (GatherItemEnum.CSRQ.getValue().equals(gatherItem.getShortName())) {
                        //出生日期
                        String birthString = id_card.getFieldString(TFieldID.BIRTHDAY).replace("年", "-")
                                .replace("月", "-")
                                .replace("日", "");
                        TextView textView = (TextView) findViewById(Math.abs(gatherItem.getId().hashCode()));
                        textView.setText(birthString);
                        gatherItem.setValue(birthString);
                    } else if (GatherItemEnum.HJD.getValue().equals(gatherItem.getShortName())) {
                        //户籍地
                        ClearEditText editText1 = (ClearEditText) findViewById(Math.abs(gatherItem.getId().hashCode()));
                        editText1.setText(id_card.getFieldString(TFieldID.ADDRESS));
                    } else if (GatherItemEnum.MZ.getValue().equals(gatherItem.getShortName())) {
                        //民族
                        String folk = id_card.getFieldString(TFieldID.FOLK);
                        // 族 is appended only when the recognised value does not already contain
                        // it, so the stored text always contains it.
                        folk = folk.contains("族") ? folk : folk + "族";
                        TextView textView = (TextView) findViewById(Math.abs(gatherItem.getId().hashCode()));
                        textView.setText(folk);
                        gatherItem.setValue(folk);
                    }
                }
            } else if (resultCode == CaptureActivity.e) {
                // Shown for the CaptureActivity.e result code. Any other result code does nothing.
                ToastUtils.showWarning("扫描点击返回或者引擎过期");
            }
        }
    }

    /**
     * Sets the layout, copies the aybh, kjblbh and lxid extras into caseNo, recordNo and lxId, and
     * creates permissionHelper, all before super.init(). initData needs lxId and location clicks
     * need permissionHelper, so these assignments must stay ahead of that call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickgathers);
        caseNo = getIntent().getStringExtra("aybh");
        recordNo = getIntent().getStringExtra("kjblbh");
        lxId = getIntent().getStringExtra("lxid");
        permissionHelper = new PermissionHelper(FastRecordGatherActivity.this);
        super.init();
    }

    /**
     * Only permissionCode is handled. When the first result is granted, LocationActivity is
     * launched with the same request code a direct tap uses. A denial, or an empty result array,
     * does nothing further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(FastRecordGatherActivity.this, LocationActivity.class), locationRequestCode);
                }
                break;
        }
    }

    /**
     * Both buttons share clickListener, which chooses the action from the view id.
     */
    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        startButton.setOnClickListener(clickListener);
    }
}
