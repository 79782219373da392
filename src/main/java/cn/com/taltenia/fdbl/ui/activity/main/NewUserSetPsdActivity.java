/*
 * Registers a phone number with a password and an org type, stores the returned user and login
 * state, and then moves on to the main screen. The tag on tvJglx carries the selected type code,
 * "01" by default, and the picker replaces it. Submitting checks the password before calling
 * BiluApiService. On a "0" status, user info goes into SupervisionPrefs. When
 * getUserInfo().isHasActivity() is true and the saved activity is not both shown and in its time
 * range, activity info is fetched and saved before MainActivity opens. A login log entry tagged
 * with the manifest channel follows.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.db.tableutil.ActivtiyDbUtils;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.system.BaseTitleBarActivity;
import cn.com.taltenia.fdbl.utils.DatesUtil;
import cn.com.taltenia.fdbl.utils.LoadingUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.CustomToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;

public class NewUserSetPsdActivity extends BaseTitleBarActivity implements View.OnClickListener {

    @BindView(R.id.register_passWord1)
    EditText edPsd;
    @BindView(R.id.tv_jglx)
    TextView tvJglx;

    /**
     * Set from the launch extra in initContent. It is sent on registration and saved as the login
     * name on success.
     */
    String phone;

    /**
     * The "PHONE" key must match the one read in initContent.
     */
    public static void launch(Context context, String phone) {
        Intent intent = new Intent(context, NewUserSetPsdActivity.class);
        intent.putExtra("PHONE", phone);
        context.startActivity(intent);

    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        getTitleBarLayout().setTitle("新用户设置密码");
        findViewById(R.id.vg_jglx).setOnClickListener(this);
        findViewById(R.id.login_btn_submit).setOnClickListener(this);
        phone = getIntent().getStringExtra("PHONE");
        // Gives a default code when the picker is never opened. submitRegistration calls toString
        // on this tag, so it must be set before any submit.
        tvJglx.setTag("01");
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        finish();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_user_set_psd;
    }


    private void submitRegistration() {

        BiluApiService apiService = new BiluApiService(handler, "请稍等...");
        // The password is trimmed here, just as isPasswordValid trims before its length check, so
        // what is checked and what is sent are the same string.
        apiService.registerAndSetPassword(phone, edPsd.getText().toString().trim(), "", tvJglx.getTag().toString());


    }

    /**
     * 注册并设置密码的结果监听
     **/
    ResultHandler handler = new ResultHandler(NewUserSetPsdActivity.this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            if ("0".equals(resultMap.getStatus())) {

                CustomToast.showShortImg(NewUserSetPsdActivity.this.getContext(), "设置成功,欢迎使用晨星APP!");
                SupervisionPrefs.setLoginType(1);
                // The data is parsed, then serialized back into prefs. This storing must come
                // before the getUserInfo() call below, which reads what was just saved.
                UserInfoBean info = JSONObject.parseObject(resultMap.getData().toString(), UserInfoBean.class);
                SupervisionPrefs.setUserInfo(JSON.toJSONString(info));
                SupervisionPrefs.setUserLoginName(phone);
                SupervisionPrefs.setSmsCodeId(info.getSmsCodeId());
                SupervisionPrefs.setAutoLogin(true);

                if (SupervisionPrefs.getUserInfo().isHasActivity()) {
                    // Fetch when the saved activity was not shown, or was shown but now lies
                    // outside its saved window. Example: shown, with the end time already past,
                    // triggers a reload. Shown and still in range goes straight to MainActivity.
                    if (!ActivtiyDbUtils.isCurrentActivityShown()
                            || (ActivtiyDbUtils.isCurrentActivityShown() && !DatesUtil
                            .isInTimeRange(SupervisionPrefs.getActivityBeginTime(), SupervisionPrefs.getActivityEndTime()))) {
                        loadActivityInfo();
                    } else {
                        NewUserSetPsdActivity.this.gotoActivity(MainActivity.class, true);
                    }
                } else {
                    NewUserSetPsdActivity.this.gotoActivity(MainActivity.class, true);
                }

                // Logging runs after navigation has been requested. A NameNotFoundException is
                // only printed, so a lookup failure skips the log entry but never the screen
                // change.
                try {
                    PackageManager pm = NewUserSetPsdActivity.this.getPackageManager();
                    ApplicationInfo appInfo;
                    appInfo = pm.getApplicationInfo(NewUserSetPsdActivity.this.getPackageName(), PackageManager.GET_META_DATA);
                    String channel = appInfo.metaData.getString("CHANNEL_NAME");
                    OperationLogger.logOperation(LogModuleEnum.System.getValue(), LogOpertionEnum.LOGIN_OK.getValue(), "1", "", "", "", channel);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showShortToast(resultMap.getMessage());
            }

        }
    };

    /**
     * Rejects empty or whitespace-only input, then anything under 6 characters after trimming.
     * For example, "12345" fails and "123456" passes.
     */
    private boolean isPasswordValid() {


        if (TextUtils.isEmpty(edPsd.getText().toString()) || TextUtils.isEmpty(edPsd.getText().toString().trim())) {
            ToastUtils.showShortToast("请输入密码");
            return false;
        }
        if (edPsd.getText().toString().trim().length() < 6) {
            ToastUtils.showInfo("密码长度不能少于6位");
            return false;
        }

        return true;
    }

    /**
     * Loading is dismissed on both success and error. On error the user still goes to the main
     * screen, since registration has already succeeded.
     */
    private void loadActivityInfo() {
        ResultHandler handler = new ResultHandler(this) {
            @Override
            public void onHandleError(String errorMsg) {
                super.onHandleError(errorMsg);
                LoadingUtils.getInstance().dismiss();
                NewUserSetPsdActivity.this.gotoActivity(MainActivity.class, true);
            }

            @Override
            public void onHandle(ResultMap resultMap) {
                LoadingUtils.getInstance().dismiss();
                // All six values come from the data object. The in-time flag is computed once
                // against the fetched begin and end times, so it reflects the moment of fetch.
                String activityType = resultMap.getData().getString("activityType");
                String activityId = resultMap.getData().getString("id");
                String activityImgUrl = resultMap.getData().getString("image");
                String beginTime = resultMap.getData().getString("beginTime");
                String endTime = resultMap.getData().getString("endTime");
                SupervisionPrefs.setActivityBeginTime(beginTime);
                SupervisionPrefs.setActivityEndTime(endTime);
                SupervisionPrefs.setActivityInTime(DatesUtil.isInTimeRange(beginTime, endTime));
                SupervisionPrefs.setActivityType(activityType);
                SupervisionPrefs.setActivityId(activityId);
                SupervisionPrefs.setActivityImage(activityImgUrl);
                NewUserSetPsdActivity.this.gotoActivity(MainActivity.class, true);
            }
        };
        // Unlike submitRegistration, this service gets no loading message. The dismiss calls above
        // rely on LoadingUtils' shared instance.
        BiluApiService apiService = new BiluApiService(handler);
        apiService.queryActivityInfo("");
    }


    void showOrgTypePicker() {
        // Both the listener and setPicker use the same list. options1 is therefore an index into
        // items, and only the first column is read.
        ArrayList<IPickerDicBean> items = DicUtils.getUnitItems();
        OptionsPickerView pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String bh = items.get(options1).getBh();
                tvJglx.setText(DicUtils.getUnitNameByCode(bh));
                // The tag keeps the code for submission, while the text shows the name that
                // DicUtils maps it to.
                tvJglx.setTag(bh);
            }
        }).setTitleText("机关类型").build();
        pickerView.setPicker(items);
        pickerView.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_submit:

                // Registration is sent only when validation passes. On failure isPasswordValid has
                // already shown its toast.
                if (isPasswordValid()) {
                    submitRegistration();
                }

                break;
            case R.id.vg_jglx:
                showOrgTypePicker();
                break;

        }
    }
}
