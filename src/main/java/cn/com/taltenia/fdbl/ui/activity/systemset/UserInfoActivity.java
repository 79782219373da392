/*
 * Shows the stored user's real name, phone and ID-card number, and saves edits to name and ID
 * card. initData fills the fields from SupervisionPrefs; confirm validates the input, then sends
 * it through BiluApiService with handler as the callback. The submitted values wait in realName
 * and idCard until the reply. On status "0" the handler copies them into userInfo, saves it as
 * JSON, posts a BACK_USER_INFO event carrying the name, and closes the screen; other statuses only
 * show a message.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.fragment.systemset.UpdatePwdActivity;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

public class UserInfoActivity extends BaseActivity {

    private EditText etName;
    private EditText etIdcard;
    private TextView tvPhone;
    private Button btnConfirm;
    private TextView btnUpdatePwd;
    private ImageView imgBack;
    /**
     * Hold the values sent with the last request, so the handler saves what the server accepted
     * even if the text boxes change while waiting.
     */
    private String realName;
    private String idCard;

    /**
     * Replaced by the stored bean in initData; the empty instance only covers the time before
     * that.
     */
    private UserInfoBean userInfo = new UserInfoBean();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        init();
    }

    /**
     * Starts the screen with no extras; all data comes from SupervisionPrefs.
     */
    public static void start(Context context){
        Intent starter = new Intent(context, UserInfoActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        etName = (EditText) findViewById(R.id.et_name);
        etIdcard = (EditText) findViewById(R.id.et_idcard);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnUpdatePwd = (TextView) findViewById(R.id.btn_updatePwd);
        imgBack = (ImageView) findViewById(R.id.img_back);
    }

    @Override
    public void initData() {
        // initData dereferences the views, so initView must have run first.
        userInfo = SupervisionPrefs.getUserInfo();
        etName.setText(userInfo.getRealName());
        tvPhone.setText(userInfo.getMobileNum());
        etIdcard.setText(userInfo.getIdCard());
    }

    @Override
    public void setListener() {
        imgBack.setOnClickListener(clickListener);
        btnConfirm.setOnClickListener(clickListener);
        btnUpdatePwd.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_back://退出当前Activity
                    finish();
                    break;
                case R.id.btn_confirm:
                    realName = etName.getText().toString();
                    idCard = etIdcard.getText().toString();
                    // No request is sent when validation fails; validateInput has already shown
                    // the reason as a toast.
                    if (validateInput(realName, idCard)) {
                        //向服务端请求修改
                        BiluApiService biluApiService = new BiluApiService(handler);
                        // The user id comes from the stored info loaded in initData, not from any
                        // field on screen.
                        biluApiService.updateUserInfo(userInfo.getUserId(), realName, idCard);
                    }
                    break;
                case R.id.btn_updatePwd:
                    // The phone number is display-only here; only the password has its own editing
                    // screen.
                    Intent intent = new Intent(UserInfoActivity.this, UpdatePwdActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /*
     * 服务端返回信息处理
     */
    ResultHandler handler = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            try {
                // Status "0" is success, "102" means the ID-number format was rejected, "101"
                // means the number is already in use, and any other status shows the server's own
                // message.
                if (resultMap.getStatus().equals("0")) {
                    userInfo.setRealName(realName);
                    userInfo.setIdCard(idCard);
                    // Saved back as JSON so later reads of the stored user info see the new name
                    // and ID card.
                    SupervisionPrefs.setUserInfo(JSON.toJSONString(userInfo));
                    EventBusUtils.post(new BaseEvent(realName, BaseJsonEvent.EventType.BACK_USER_INFO));
                    finish();
                } else if (resultMap.getStatus().equals("102")){
                    ToastUtils.showInfo("身份证号格式不对");
                } else if (resultMap.getStatus().equals("101")){
                    ToastUtils.showInfo("身份证号已被使用");
                } else {
                    ToastUtils.showInfo(resultMap.getMessage());
                }
            } catch (Exception e) {
                ToastUtils.showError("保存失败");
            }

        }
    };

    /**
     * 校验输入数据的合法性
     * @param realName 真实姓名
     * @param idCard 身份证号
     * @return 合法：true
     */
    private boolean validateInput(String realName, String idCard) {
        // The name is required and must have at least two characters; the ID card is optional, and
        // only a non-empty one is checked. For example, a one-character name is rejected, and a
        // valid name with an empty ID card passes.
        if (StringUtils2.isNotEmpty(realName)) {
            if (realName.length() < 2) {
                ToastUtils.showInfo("姓名不少于两个字符");
                return false;
            }
            if (StringUtils2.isNotEmpty(idCard)) {
                // returns the input itself when valid, otherwise an error message
                String errorMsg = IdCardUtils.validateIdCard(idCard);
                // The validator returns the input itself when it is valid, so equality means
                // valid; any other string is shown as the error.
                if (!idCard.equals(errorMsg)) {
                    ToastUtils.showInfo(errorMsg);
                    return false;
                }
            }
            return true;
        } else {
            ToastUtils.showInfo("请输入姓名");
            return false;
        }
    }
}
