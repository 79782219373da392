/*
 * The password-change screen. Confirm reads the three fields, and validateInputs checks them in a
 * fixed order and shows the first problem as a toast. Only values that pass go to changePwd.
 * changePwdCallback turns the server status into a message. On "0" it starts a logout call, and
 * logoutCallback clears the stored session and user info, starts LoginActivity and calls
 * ActivityStack.finishAll, so the user signs in again.
 */
package cn.com.taltenia.fdbl.ui.fragment.systemset;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.ui.activity.main.LoginActivity;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

public class UpdatePwdFragment extends BaseFragment {

    private View rootView;
    private ImageView backButton;
    private Button confirmButton;
    private EditText oldPwdInput, newPwdInput, confirmPwdInput;
    /**
     * These hold the values from the most recent confirm click and are read fresh from the inputs
     * on every click.
     */
    private String oldPwd, newPwd, confirmPwd;

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        oldPwdInput = (EditText) rootView.findViewById(R.id.et_old_pwd);
        newPwdInput = (EditText) rootView.findViewById(R.id.et_new_pwd);
        confirmPwdInput = (EditText) rootView.findViewById(R.id.et_sure_pwd);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        backButton = (ImageView) rootView.findViewById(R.id.img_back);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_update_pwd, container, false);
        super.init();
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void setListener() {
        confirmButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    goBack(getFragmentManager());
                    break;
                case R.id.btn_confirm:
                    oldPwd = oldPwdInput.getText().toString();
                    newPwd = newPwdInput.getText().toString();
                    confirmPwd = confirmPwdInput.getText().toString();
                    if (validateInputs(oldPwd, newPwd, confirmPwd)) {
                        new BiluApiService(changePwdCallback).changePwd(oldPwd, newPwd);
                    }
                    break;

            }
        }
    };

    /**
     * The field initializer runs when the fragment is constructed, so the handler gets whatever
     * activity is on top of ActivityStack at that moment, not when the result arrives.
     */
    ResultHandler changePwdCallback = new ResultHandler(ActivityStack.getTopActivity()) {
        @Override
        public void onHandle(ResultMap result) {
            try {
                // "0" means success, "101" a wrong old password, "102" a bad format for the new
                // one, and any other status shows the server's message. An exception while
                // handling, such as a null status, shows a generic failure toast.
                if (result.getStatus().equals("0")) {
                    ToastUtils.showShortToast("密码修改成功，请重新登录");
                    // Logout is requested only after the change succeeds, so the old session is
                    // ended on the server too.
                    new BiluApiService(logoutCallback).logout();
                } else if (result.getStatus().equals("101")) {
                    ToastUtils.showError("旧密码错误");
                } else if (result.getStatus().equals("102")) {
                    ToastUtils.showError("新密码格式不对");
                } else {
                    ToastUtils.showInfo(result.getMessage());
                }
            } catch (Exception ex) {
                ToastUtils.showShortToast("更新失败");
            }
        }
    };

    ResultHandler logoutCallback = new ResultHandler(ActivityStack.getTopActivity()) {
        @Override
        public void onHandle(ResultMap result) {
            try {
                // Any status other than "0" does nothing, and the user stays logged in on this
                // screen.
                if (result.getStatus().equals("0")) {
                    // The session id and user info are overwritten with empty strings before
                    // navigating to login.
                    SupervisionPrefs.setSessionId("");
                    SupervisionPrefs.setUserInfo("");
                    Intent loginIntent = new Intent(ActivityStack.getTopActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                    ActivityStack.finishAll();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Checks in order that the old password is non-empty, the new one is non-empty and at least 6
     * characters long, and the confirmation matches it. The first failure shows its toast and
     * returns false. For example, old "a" with new and confirm both "12345" fails at the length
     * check. The old password's length is never checked.
     */
    private boolean validateInputs(String oldPwd, String newPwd, String confirmPwd) {
        if (StringUtils.isNotEmpty(oldPwd)) {
            if (StringUtils.isNotEmpty(newPwd)) {
                if (newPwd.length() >= 6) {
                    if (newPwd.equals(confirmPwd)) {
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
