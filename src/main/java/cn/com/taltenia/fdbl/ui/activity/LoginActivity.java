/*
 * The login screen clears the saved password and pre-fills the saved user name. If either the
 * encryption key or the session id is missing, it runs a handshake: rsaKeyHandler gets the
 * server's RSA public key, exchangeKey2 creates an 8-character key, saves it and sends it
 * RSA-encrypted, and sessionHandler stores the returned sid. On submit, the trimmed input is
 * checked and a normal login is sent. A successful response saves the credentials and user info
 * and opens MainActivity. Status 103 opens a dialog whose confirm button sends the login again as
 * a forced login.
 */
package cn.com.taltenia.fdbl.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.api.ApiClient;
import cn.com.taltenia.fdbl.api.ResultCallback;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.system.AppManager;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.fragment.systemset.ProtocolDialog;
import cn.com.taltenia.fdbl.utils.LogUtils;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.UserPrefs;
import cn.com.taltenia.fdbl.utils.encryption.RsaUtils;
import cn.com.taltenia.fdbl.widget.ClearEditText;

import com.log.util.Logger;
import com.alibaba.fastjson.JSON;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity {
    private ClearEditText userNameEdit, passwordEdit;
    private LinearLayout submitButton, registerButton, forgetPasswordButton;
    /**
     * userName and password are captured on submit and read again by login2 and loginHandler, so a
     * forced retry resends the last submitted values. rsaPublicKey passes the key from
     * rsaKeyHandler to exchangeKey2.
     */
    private String userName, password, rsaPublicKey;
    /**
     * Kept in a field so the dialog's item listener can dismiss it.
     */
    private AlertView alertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        super.init();
    }

    @Override
    public void initView() {
        userNameEdit = (ClearEditText) findViewById(R.id.login_userName);
        passwordEdit = (ClearEditText) findViewById(R.id.login_passWord);
        submitButton = (LinearLayout) findViewById(R.id.login_btn_submit);
        registerButton = (LinearLayout) findViewById(R.id.login_btn_register);
        forgetPasswordButton = (LinearLayout) findViewById(R.id.login_btn_forgetPassword);
    }


    @Override
    public void initData() {//在登录界面将password清空
        // Runs every time the screen is set up, so only the user name is pre-filled.
        UserPrefs.savePassword("");

        String tmUserName = UserPrefs.getUserName();
        userNameEdit.setText(tmUserName);


        // Either value being empty restarts the whole handshake. For example, a saved key with no
        // sid fetches a new public key and creates a new key.
        if (StringUtils.isEmpty(UserPrefs.getEncryptKey()) || StringUtils.isEmpty(UserPrefs.getSessionId())) {
            new ApiClient(rsaKeyHandler).loadRSAPublicKey();
        }
    }

    @Override
    public void setListener() {
        submitButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        forgetPasswordButton.setOnClickListener(clickListener);
    }


    @Override
    protected void onStart() {

        super.onStart();

        // Runs on every onStart, so returning to this screen shows the dialog again until the
        // agreement is recorded.
        if (!UserPrefs.isProtocolAgreed()) {
            ProtocolDialog protocolDialog = new ProtocolDialog();
            protocolDialog.show(getSupportFragmentManager().beginTransaction(), "protocolDialog");
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                //提交
                case R.id.login_btn_submit:
                    // Trimming turns input made only of spaces into an empty string, which
                    // checkInput rejects.
                    userName = userNameEdit.getText().toString().trim();
                    password = passwordEdit.getText().toString().trim();
                    try {
                        checkInput(userName,password);
                    } catch (Exception e) {
                        // Any exception from validation or sending the login is only printed, and
                        // the user sees no message.
                        e.printStackTrace();
                    }

                    break;
                //注册
                case R.id.login_btn_register:
                    gotoActivity(RegisterActivity.class, false);
                    break;
                //忘记密码
                case R.id.login_btn_forgetPassword:
                    gotoActivity(ResetPwdActivity.class, false);
                    break;
            }
        }
    };

    ResultCallback rsaKeyHandler = new ResultCallback(this) {
        @Override
        public void onHandle(ResultMap result) {
            // Any status other than "0" is ignored, so no key exchange follows and no session id
            // is stored.
            if (result.getStatus().equals("0")) {
                try {
                    rsaPublicKey = result.getData().getString("rsaPublicKey");
                    Logger.log("rsaPublicKey : " + rsaPublicKey);
                    exchangeKey2();
                } catch (Exception e) {
                    // A missing or unreadable rsaPublicKey field ends up here and the key exchange
                    // is skipped.
                    e.printStackTrace();
                    Logger.log("获取rsaPublicKey失败");
                }
            }
        }
    };
    //生成随机密钥，用RSA公钥加密后交换
    public void exchangeKey2() {
        String key = StringUtils.randomString(8);
        // The key is saved before the exchange. If no sid comes back, the next initData still
        // finds the session id empty and repeats the handshake.
        UserPrefs.saveEncryptKey(key);
        RsaUtils rsaUtils = RsaUtils.getInstance();
        String encrypted = "";
        try {
            encrypted = rsaUtils.encrypt(key, rsaPublicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ApiClient(sessionHandler).exchangeKey(encrypted);
    }

    ResultCallback sessionHandler = new ResultCallback(this) {
        @Override
        public void onHandle(ResultMap result) {
            // Only status "0" stores a sid, "101" is only logged, and any other status is ignored.
            if (result.getStatus().equals("0")) {
                Logger.log("sessionId received");
                UserPrefs.saveSessionId(result.getData().getString("sid"));
            } else if (result.getStatus().equals("101")) {
                Logger.log("随机串格式不对");
            }
        }
    };

    private void checkInput(String loginName, String password) {
        if (!TextUtils.isEmpty(loginName)) {
            if (!TextUtils.isEmpty(password)) {
                // "0" marks a normal login attempt, and showKickOutDialog retries with "1".
                login2("0");
            } else {
                ToastUtils.show("请输入密码");
            }
        } else {
            ToastUtils.show("请输入用户名或手机号");
        }
    }

    //登录
    private void login2(String isForce) {
        String deviceId = UserPrefs.getDeviceId();
        ApiClient api = new ApiClient(loginHandler, "正在登录中...");
        api.login(userName, password, deviceId, isForce);
    }

    ResultCallback loginHandler = new ResultCallback(this) {
        @Override
        public void onHandle(ResultMap result) {
            try {
                // On success, the credentials are saved and navigation is requested before the
                // user info fields are read. A failure while reading those fields is only printed
                // by the catch below.
                if (result.getStatus().equals("0")) {//成功
                    //保存用户名和密码
                    UserPrefs.saveUserName(userName);
                    UserPrefs.savePassword(password);
                    //跳转到主界面
                    gotoActivity(MainActivity.class, true);
                    String userId = result.getData().getString("userId");
                    String name = result.getData().getString("name");
                    String mobileNum = result.getData().getString("mobileNum");
                    String caseDeptName = result.getData().getString("caseDeptName");
                    String legalDeptName = result.getData().getString("legalDeptName");
                    String areaCode = result.getData().getString("areaCode");
                    String idCard = result.getData().getString("idCard");
                    String isAuth = result.getData().getString("isAuth");
                    UserInfoBean userInfo = new UserInfoBean(userId, name, mobileNum, idCard, caseDeptName
                            , legalDeptName, areaCode,isAuth);
                    String userInfoStr = JSON.toJSONString(userInfo);
                    UserPrefs.saveUserInfo(userInfoStr);
                    // Records a successful login in the system module's log.
                    LogUtils.addLog(LogModuleEnum.System.getValue(), LogOpertionEnum.LOGIN_OK.getValue(), "1");
                } else if (result.getStatus().equals("101")) {//用户不存在或密码错误
                    ToastUtils.showError("用户不存在或密码错误");
                } else if (result.getStatus().equals("103")) {//已在别处登录
                    showKickOutDialog();
                } else {
                    // For any status other than 0, 101 or 103, the server's own message is shown.
                    ToastUtils.show(result.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void showKickOutDialog() {
        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // In this listener, -1 is treated as the cancel button and 0 as the single "确认"
                // button.
                if (position == -1) {
                    alertView.dismiss();
                } else if (position == 0) {
                    // Sends the forced login with the user name and password from the last submit.
                    login2("1");
                }
            }
        };
        alertView = new AlertView("提示", "账号已经在别处登录，是否强制踢掉", "取消",
                new String[]{"确认"}, null, AppManager.currentActivity(), AlertView.Style.Alert, onItemClickListener);
        alertView.show();
    }
}
