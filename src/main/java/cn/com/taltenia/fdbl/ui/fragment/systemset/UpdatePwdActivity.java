/*
 * Runs the change-password form. On confirm, the three fields are read and checked by
 * validateInput, and only input that passes is sent through BiluApiService.changePwd. A success
 * reply triggers a logout request. When the logout reply has status 0, it clears the stored
 * session and user info, opens the login screen and finishes every activity in ActivityStack. The
 * back icon just closes the screen.
 */
package cn.com.taltenia.fdbl.ui.fragment.systemset;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.BaseTitleBarActivity;
import cn.com.taltenia.fdbl.ui.activity.main.LoginActivity;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends BaseTitleBarActivity {
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText surePwdEdit;
    private Button sureButton;
    private ImageView backButton;

    private String oldPwd; // 旧密码
    private String newPwd; // 新密码
    private String surePwd; //确认密码

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The title bar is hidden; the layout supplies its own back icon, wired in setListener.
        hideTitleBar();
    }

    @Override
    public void initView() {
        oldPwdEdit = (EditText) findViewById(R.id.et_old_pwd);
        newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
        surePwdEdit = (EditText) findViewById(R.id.et_sure_pwd);
        sureButton = (Button) findViewById(R.id.btn_sure);
        backButton = (ImageView) findViewById(R.id.img_back);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void setListener() {
        sureButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_update_pwd;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_sure:
                    // The fields are read fresh on each tap, so the request carries exactly what
                    // was typed when confirm was pressed.
                    oldPwd = oldPwdEdit.getText().toString();
                    newPwd = newPwdEdit.getText().toString();
                    surePwd = surePwdEdit.getText().toString();

                    if (validateInput(oldPwd, newPwd, surePwd)) {
                        new BiluApiService(changePwdCallback).changePwd(oldPwd, newPwd);
                    }
                    break;
                case R.id.img_back:
                    finish();
                    break;
            }
        }
    };

    ResultHandler changePwdCallback = new ResultHandler(ActivityStack.getTopActivity()) {

        @Override
        public void onHandle(ResultMap resultMap) {
            try {
                // Statuses 101 and 102 get fixed messages, and any other non-zero status shows the
                // server's message. An exception here, such as a null status, only shows the
                // generic failure toast.
                if (resultMap.getStatus().equals("0")) {
                    ToastUtils.showShortToast("密码修改成功，请重新登录");
                    // The user is not sent to login here; that happens only in logoutCallback,
                    // after the logout reply arrives.
                    new BiluApiService(logoutCallback).logout();
                } else if (resultMap.getStatus().equals("101")) {
                    ToastUtils.showError("旧密码错误");
                } else if (resultMap.getStatus().equals("102")) {
                    ToastUtils.showError("新密码格式不对");
                } else {
                    ToastUtils.showInfo(resultMap.getMessage());
                }
            } catch (Exception ex) {
                ToastUtils.showShortToast("更新失败");
            }
        }
    };

    /*登出回调*/
    ResultHandler logoutCallback = new ResultHandler(ActivityStack.getTopActivity()) {
        @Override
        public void onHandle(ResultMap resultMap) {
            try {
                // Only a "0" logout clears session and user info, opens login and finishes every
                // activity. Any other status leaves the session untouched.
                if (resultMap.getStatus().equals("0")) {
                    SupervisionPrefs.setSessionId("");
                    SupervisionPrefs.setUserInfo("");
                    Intent intent = new Intent(ActivityStack.getTopActivity(), LoginActivity.class);
                    startActivity(intent);
                    ActivityStack.finishAll();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * 验证文本框参数的合法性
     */
    private boolean validateInput(String oldPwd, String newPwd, String surePwd) {
        if (StringUtils2.isNotEmpty(oldPwd)) {
            if (StringUtils2.isNotEmpty(newPwd)) {
                if (newPwd.length() >= 6) {
                    if (newPwd.equals(surePwd)) {
                        return true;
                    } else {
                        ToastUtils.showInfo("两次密码输入不一致，请重新输入！");
                    }
                } else {
                    ToastUtils.showInfo("密码长度不能少于6位");
                }
            } else {
                ToastUtils.showInfo("请输入新密码");
            }
        } else {
            ToastUtils.showInfo("请输入旧密码");
        }
        return false;
    }
}
