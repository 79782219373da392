/*
 * Edits the user's organization details: region, organ type, law-enforcement organ, case-handling
 * unit and, in "need" mode, an extra name. initData fills the form from the stored user info, then
 * loads the three-level region lists in the background and builds the region picker. Picker
 * choices keep areaCode and organType in step with the displayed text. A QR scan through the zxing
 * CaptureActivity can fill region and names from JSON. Confirm validates and sends
 * updateUserDeptInfo; on status "0" the handler saves the values locally, posts BACK_USER_DEPT and
 * finishes, and finish posts BACK_USER_DEPT_FINISH in need mode.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.DeptCodeBean;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.PermissionHelper;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.ArrayList;

/**
 * 机构信息
 */
public class UserUnitInfoActivity extends BaseActivity {

    private TextView tvProvince;
    private EditText etOrgan;
    private EditText etHandlingUnit;
    private Button btnConfirm;
    private ImageView btnScan;
    private ImageView imgBack;
    private UserInfoBean userInfo = new UserInfoBean();
    /**
     * Request code for the scanner launch; onActivityResult and the permission callback both use
     * it through this.requestCode, because parameters of the same name shadow it.
     */
    private int requestCode = 0;    //this is zxing code
    /**
     * Read from the "need" extra in initData, default false; it controls which rows show, an extra
     * validation step, the extra name argument sent to the server, and the event posted on finish.
     */
    boolean needUnitName;   //是否需要负责人姓名
    private ViewGroup organTypeGroup;
    private ViewGroup unitNameGroup;
    private TextView btnTopJump;
    ViewGroup tipGroup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_unit_info);
        // Created before init() so it exists before the scan button can be tapped.
        permissionHelper = new PermissionHelper(this);
        // Prepares the zxing library's display settings before CaptureActivity can be launched.
        ZXingLibrary.initDisplayOpinion(this);
        init();
    }

    /**
     * 启动本Activity
     * @param context 起点Activity
     * @param needUnitName 是否需要单位名
     */
    public static void start(Context context, boolean needUnitName) {
        Intent starter = new Intent(context, UserUnitInfoActivity.class);
        // The key "need" must match the one read in initData.
        starter.putExtra("need", needUnitName);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        tvProvince = (TextView) findViewById(R.id.tv_province);
        tvOrganType = (TextView) findViewById(R.id.tv_value_organ_type);
        etOrgan = (EditText) findViewById(R.id.et_organ);
        etHandlingUnit = (EditText) findViewById(R.id.et_handling_unit);
        etUnitName = (EditText) findViewById(R.id.et_unit_name);
        unitNameGroup = (ViewGroup) findViewById(R.id.vg_unit_name);
        organTypeGroup = (ViewGroup) findViewById(R.id.vg_jglx);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnScan = (ImageView) findViewById(R.id.btn_scan);
        imgBack = (ImageView) findViewById(R.id.img_back);
        btnTopJump = (TextView) findViewById(R.id.btn_top_jump);
        tipGroup = (ViewGroup) findViewById(R.id.vg_tip);
    }

    @Override
    public void initData() {
        userInfo = SupervisionPrefs.getUserInfo();
        needUnitName = getIntent().getBooleanExtra("need", false);
        // In need mode the skip button, tip and name row show while the scan button and organ-type
        // row hide; otherwise the reverse.
        btnTopJump.setVisibility(needUnitName ? View.VISIBLE : View.GONE);
        tipGroup.setVisibility(needUnitName ? View.VISIBLE : View.GONE);
        unitNameGroup.setVisibility(needUnitName ? View.VISIBLE : View.GONE);
        btnScan.setVisibility(needUnitName ? View.GONE : View.VISIBLE);
        organTypeGroup.setVisibility(needUnitName ? View.GONE : View.VISIBLE);
        // Seeded from the stored info, so saving without touching the pickers sends the existing
        // region and organ-type codes.
        organType = userInfo.getOrganType();
        areaCode = userInfo.getAreaCode();
        tvProvince.setText(DicUtils.getDyNameById(areaCode));
        tvOrganType.setText(DicUtils.getUnitNameByCode(userInfo.getOrganType()));
        etOrgan.setText(userInfo.getLegalDeptName());
        etHandlingUnit.setText(userInfo.getCaseDeptName());
        // Called last; the region picker is only built once this background load completes.
        loadRegions();  //加载地区数据
    }

    /*
     * 加载地域数据
     */
    public void loadRegions() {
        // doInBackground fills the option lists off the main thread; publishProgress makes
        // onProgressUpdate show the HUD on the main thread; onPostExecute, also on the main
        // thread, hides it and builds the picker. The String result is always null and unused.
        AsyncTask<Void, Void, String> refresh = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(String s) {
                onRegionsLoaded(s);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                showLoadingHud(values);
            }

            protected String loadInBackground(Void... params) {
                // Published before the slow fill so the loading HUD is visible while it runs.
                publishProgress();
                // Fills the three lists in place as parallel trees: cityOptions.get(p) holds
                // province p's cities, and districtOptions.get(p).get(c) holds the districts of
                // city c.
                DicUtils.fillRegionTree(provinceOptions, cityOptions, districtOptions);
                return null;
            }

            protected void showLoadingHud(Void... values) {
                progressHud = new SVProgressHUD(UserUnitInfoActivity.this);
                progressHud.showWithStatus("正在加载地域", SVProgressHUD.SVProgressHUDMaskType.Black);
            }

            protected void onRegionsLoaded(String s) {
                // Guards against a HUD that was never created or is already hidden.
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismissImmediately();
                }
                showRegionPicker();
            }
        };
        refresh.execute();
    }

    private SVProgressHUD progressHud;
    private PermissionHelper permissionHelper;
    private final int permissionRequestCode = 1;
    private String areaCode;
    private String legalDeptName;
    private String caseDeptName;
    private EditText etUnitName;
    private String organType;

    /**
     * Province level of the region tree; its indexes line up with the outer lists of cityOptions
     * and districtOptions.
     */
    private ArrayList<IPickerDicBean> provinceOptions = new ArrayList<>();

    private ArrayList<ArrayList<IPickerDicBean>> cityOptions = new ArrayList<>();

    private ArrayList<ArrayList<ArrayList<IPickerDicBean>>> districtOptions = new ArrayList<>();

    /**
     * Stays null until the region load finishes and showRegionPicker builds it.
     */
    private OptionsPickerView provincePicker;
    private OptionsPickerView organTypePicker;


    private void showRegionPicker() {

        //条件选择器
        provincePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                if (options3 == -1) {
                    String region = provinceOptions.get(options1).getMc() + cityOptions.get(options1).get(options2).getMc();
                    areaCode = DicUtils.getDyCodeByName(region);
                    tvProvince.setText(region);
                } else {
                    // With a district selected, the code comes straight from the district entry
                    // and the text shows all three names joined.
                    areaCode = districtOptions.get(options1).get(options2).get(options3).getBh();
                    String region = provinceOptions.get(options1).getMc()
                            + cityOptions.get(options1).get(options2).getMc()
                            + districtOptions.get(options1).get(options2).get(options3).getMc();
                    tvProvince.setText(region);
                }

            }
        }).setTitleText("所在地域").build();

        provincePicker.setPicker(provinceOptions, cityOptions, districtOptions);
    }

    void showOrganTypePicker() {

        // Fetched afresh and the picker rebuilt on every tap of the organ-type row.
        final ArrayList<IPickerDicBean> organTypes = DicUtils.getUnitItems();

        organTypePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                organType = organTypes.get(options1).getBh();
                tvOrganType.setText(DicUtils.getUnitNameByCode(organType));

            }
        }).setTitleText("机关类型").build();

        organTypePicker.setPicker(organTypes);
    }
    /**
     * Assigned in initView and used by the picker and listener setup.
     */
    private TextView tvOrganType;

    @Override
    public void setListener() {
        imgBack.setOnClickListener(clickListener);
        btnConfirm.setOnClickListener(clickListener);
        btnScan.setOnClickListener(clickListener);
        tvProvince.setOnClickListener(clickListener);
        tvOrganType.setOnClickListener(clickListener);
        btnTopJump.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_back://退出当前Activity
                    finish();
                    break;
                case R.id.btn_top_jump://退出当前Activity
                    finish();
                    break;
                case R.id.btn_confirm:
                    // Checks run in order: name (need mode only), region, organ, handling unit.
                    // The first empty one shows a toast, takes focus where it is a text box, and
                    // stops the submit.
                    if (needUnitName && StringUtils2.isEmpty(etUnitName.getText().toString())) {
                        ToastUtils.showInfo("请输入姓名");
                        etUnitName.setFocusable(true);
                        etUnitName.setFocusableInTouchMode(true);
                        etUnitName.requestFocus();
                        return;
                    } else if (StringUtils2.isEmpty(tvProvince.getText().toString())) {
                        ToastUtils.showInfo("请选择所在省市");
                        return;
                    } else if (StringUtils2.isEmpty(etOrgan.getText().toString())) {
                        ToastUtils.showInfo("请填写执法机关");
                        etOrgan.setFocusable(true);
                        etOrgan.setFocusableInTouchMode(true);
                        etOrgan.requestFocus();
                        return;
                    } else if (StringUtils2.isEmpty(etHandlingUnit.getText().toString())) {
                        ToastUtils.showInfo("请填写办案单位");
                        etHandlingUnit.setFocusable(true);
                        etHandlingUnit.setFocusableInTouchMode(true);
                        etHandlingUnit.requestFocus();
                        return;
                    }
                    // Stored in fields so the handler saves the submitted values.
                    legalDeptName = etOrgan.getText().toString();
                    caseDeptName = etHandlingUnit.getText().toString();

                    //向服务端请求修改
                    BiluApiService biluApiService = new BiluApiService(handler);
                    // The extra name is sent only in need mode; otherwise an empty string goes in
                    // its place.
                    biluApiService.updateUserDeptInfo(userInfo.getUserId(), areaCode, legalDeptName, caseDeptName, organType, needUnitName ? etUnitName.getText().toString() : "");
                    break;
                case R.id.btn_scan:
                    // Without camera permission the helper requests it with permissionRequestCode,
                    // and onRequestPermissionsResult launches the scanner once it is granted.
                    if (permissionHelper.hasPermission(Manifest.permission.CAMERA)) {
                        Intent intent = new Intent(v.getContext(), CaptureActivity.class);
                        startActivityForResult(intent, requestCode);
                    } else {
                        permissionHelper.requestPermissionAndRun(Manifest.permission.CAMERA, "没有获取到摄像头权限，扫描功能将无法使用，请去系统设置确认", permissionRequestCode);
                    }
                    break;
                case R.id.tv_province:
                    provincePicker.show();
                    break;
                case R.id.tv_value_organ_type:
                    // Builds the picker before showing it, since organTypePicker is null until the
                    // first build.
                    showOrganTypePicker();
                    organTypePicker.show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only scanner results are handled; a null data intent leaves the form unchanged.
        if (requestCode == this.requestCode && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // Result type 1 carries the decoded text under "result_string"; type 2 means the
            // scanner could not decode the image.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                try {
                    // The decoded text must be DeptCodeBean JSON; any parse exception shows a
                    // toast asking for a QR code made by the app's own client.
                    DeptCodeBean deptCodeBean = JSON.parseObject(result, DeptCodeBean.class);
                    if (deptCodeBean != null) {
                        fillFromQrCode(deptCodeBean);
                    }
                } catch (Exception e) {
                    ToastUtils.showError("请使用法度笔录客户端生成的二维码");
                }
            } else if (bundle.getInt("result_type") == 2) {
                ToastUtils.showError("解析二维码失败");
            }
        }

    }

    /**
     * Only non-empty QR fields overwrite the form, so a partial code keeps the other values.
     */
    private void fillFromQrCode(DeptCodeBean deptCodeBean) {
        if (StringUtils2.isNotEmpty(deptCodeBean.getXzqh())) {
            tvProvince.setText(DicUtils.getDyNameById(deptCodeBean.getXzqh()));
            // Set together with the region text so the code sent on confirm matches what is shown.
            areaCode = deptCodeBean.getXzqh();
        }
        if (StringUtils2.isNotEmpty(deptCodeBean.getZfjg()))
            etOrgan.setText(deptCodeBean.getZfjg());
        if (StringUtils2.isNotEmpty(deptCodeBean.getBadw()))
            etHandlingUnit.setText(deptCodeBean.getBadw());
    }

    /*
     * 服务端返回信息处理
     */
    ResultHandler handler = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            try {
                // On success the submitted values are copied into userInfo. The real name is
                // replaced only in need mode, using the current text of the name box.
                if (resultMap.getStatus().equals("0")) {
                    userInfo.setAreaCode(areaCode);
                    userInfo.setLegalDeptName(legalDeptName);
                    userInfo.setCaseDeptName(caseDeptName);
                    if (needUnitName) {
                        userInfo.setRealName(etUnitName.getText().toString());
                    }
                    userInfo.setOrganType(organType);
                    SupervisionPrefs.setUserInfo(JSON.toJSONString(userInfo));
                    // The event carries the new case-handling unit name.
                    EventBusUtils.post(new BaseEvent(caseDeptName, BaseJsonEvent.EventType.BACK_USER_DEPT));
                    finish();
                } else {
                    ToastUtils.showInfo(resultMap.getMessage());
                }
            } catch (Exception e) {
                ToastUtils.showError("保存失败");
            }

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == permissionRequestCode) {
            // Android delivers empty result arrays when a request is interrupted, hence the length
            // check. On grant the scanner starts with the same request code, so its result takes
            // the same path as a button-started scan.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(ActivityStack.getTopActivity(), CaptureActivity.class);
                startActivityForResult(intent, this.requestCode);
            }
        }
    }

    @Override
    public void finish() {
        // In need mode every exit, whether back, skip or a successful save, posts this event.
        // After a save it follows BACK_USER_DEPT.
        if (needUnitName)
            EventBusUtils.post(new BaseEvent("userUnit", BaseJsonEvent.EventType.BACK_USER_DEPT_FINISH));
        super.finish();
    }
}
