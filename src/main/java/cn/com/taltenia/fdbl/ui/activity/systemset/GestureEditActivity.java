/*
 * Runs one gesture-password task chosen by the handleCode intent extra: removing, setting or
 * changing the gesture stored under the SPUtils key gesturePsd. Each drawn gesture reaches
 * onGestureCodeInput, which rejects inputs shorter than four characters and passes the rest to
 * handleInput. handleInput checks the stored gesture where the task needs it and hands new
 * gestures to confirmGesture, which asks for the same gesture twice. A successful task posts an
 * EventBus event and finishes the screen, and the back arrow posts a cancel event.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.widget.gesture.GestureContentView;
import cn.com.taltenia.fdbl.widget.gesture.GestureDrawline;
import cn.com.taltenia.fdbl.widget.gesture.LockIndicator;
import cn.com.taltenia.fdbl.widget.gesture.SPUtils;

public class GestureEditActivity extends BaseActivity {

    /** 手势密码容器 */
    private FrameLayout gestureContainer;
    /** 手势密码视图 */
    private GestureContentView gestureView;
    /**顶部提示小锁头*/
    private LockIndicator lockIndicator;
    /** 输入新手势的提示文字 */
    private TextView tipText;
    /** 顶部提示文字 */
    private TextView infoText;
    /** 左上角返回 */
    private ImageView backButton;


    //关闭手势密码
    private final  String closeCode = "01";
    //设置手势密码
    private final  String setCode = "02";
    //更换手势密码
    private final  String changeCode = "03";
    //处理方式  01代表 关闭密码   02代表  设置密码    03 代表 更换密码
    private String handleCode = "";

    /** 是否是第一次输入 */
    private boolean isFirstInput = true;
    /**是否验证过旧密码*/
    private boolean isOldVerified = false;

    /** 第一次输入的手势密码 */
    private String firstGesture = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_edit);
        handleCode = getIntent().getStringExtra("handleCode");

        super.init();
    }

    @Override
    public void initView() {

        backButton = (ImageView) findViewById(R.id.img_back);
        lockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
        tipText = (TextView) findViewById(R.id.text_tip);
        infoText = (TextView) findViewById(R.id.text_info);
        gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

    }

    @Override
    public void initData() {

        // 初始化一个显示各个点的viewGroup
        gestureView = new GestureContentView(this,false,"",new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
                // Invalid input is cleared at once and never reaches handleInput, so it counts
                // neither as a wrong old gesture nor as a first or second new drawing.
                if (!isValidGesture(inputCode)) {
                    tipText.setText("最少链接4个点, 请重新输入");
                    //重置手势
                    gestureView.clearDrawlineState(0);
                    return;
                }
                //验证密码
                handleInput(inputCode);
            }

            @Override
            public void checkedSuccess() {

            }

            @Override
            public void checkedFail() {

            }
        });
        // 设置手势解锁显示到哪个布局里面
        gestureView.setParentView(gestureContainer);
        // 初始化头部小锁头的状态
        setLockPath("");
        //初始化顶部说明文字
        if(closeCode.equals(handleCode)){
            infoText.setText("关闭手势密码需要验证一次密码");
        }else if(changeCode.equals(handleCode)){
            infoText.setText("修改手势需要验证一次旧密码");
        }else if(setCode.equals(handleCode)){
            infoText.setText("设置手势密码，防止他人未经授权查看");
        }
    }

    //根据处理方式处理输入的手势
    private void handleInput(String inputCode) {
        if(closeCode.equals(handleCode)){
            // The stored gesture is read with an empty default, so when none is saved, no valid
            // input (at least four characters) can match.
            if (inputCode.equals(SPUtils.get(getApplicationContext(), "gesturePsd", "")
                    .toString())) {
                tipText.setText("删除成功");
                SPUtils.remove(getApplicationContext(), "gesturePsd");
                //通知主界面手势密码已删除
                EventBusUtils.post(new BaseEvent("refresh", BaseJsonEvent.EventType.BACK_DELETE_GESTURE));
                finish();
            } else {
                tipText.setText("密码不正确，请重新绘制密码");
                Animation shakeAnimation = AnimationUtils.loadAnimation(GestureEditActivity.this,
                        R.anim.shake);
                tipText.startAnimation(shakeAnimation);
                // 左右移动动画效果显示
                gestureView.clearDrawlineState(1000L);
            }
        }else if(changeCode.equals(handleCode)){
            // Change mode needs three accepted drawings: the old gesture, then the new one twice.
            // Example: with gesture A stored, drawing A sets isOldVerified and clears the board;
            // drawing B records B as firstGesture; drawing B again saves it. The drawing that
            // passes the old check never reaches confirmGesture.
            if(inputCode.equals(SPUtils.get(getApplicationContext(), "gesturePsd", "")
                    .toString()) || isOldVerified){
                infoText.setText("开始绘制新密码");
                tipText.setText("绘制图案");
                if(isOldVerified){
                    confirmGesture(inputCode);
                }else{
                    isOldVerified = true;
                    // 清空当前绘制
                    gestureView.clearDrawlineState(0L);
                }
            }else{
                tipText.setText("密码不正确，请重新绘制密码");
                Animation shakeAnimation = AnimationUtils.loadAnimation(GestureEditActivity.this,
                        R.anim.shake);
                tipText.startAnimation(shakeAnimation);
                // 左右移动动画效果显示
                gestureView.clearDrawlineState(1000L);
            }
        }else if(setCode.equals(handleCode)){
            // Set mode has no old-gesture check and goes straight to the two-drawing confirmation.
            confirmGesture(inputCode);
        }
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow posts BACK_CANCLE_GESTURE, an event type separate from the delete
                // and update events posted on success, before closing.
                EventBusUtils.post(new BaseEvent("cancle", BaseJsonEvent.EventType.BACK_CANCLE_GESTURE));
                finish();

            }
        });

    }
    /**
     * 设置图案
     */
    private void setLockPath(String pathStr) {

        lockIndicator.setPath(pathStr);
    }


    /**
     * 判断当前的手势是否有效
     */
    private boolean isValidGesture(String gesturePassword) {
        // Only length is checked: four or more characters, whatever they are.
        return !TextUtils.isEmpty(gesturePassword) && gesturePassword.length() >= 4;
    }


    /**
     * 确定密码
     */
    private void confirmGesture(String gesturePassword) {
        // 第一次输入，记录手势
        if (isFirstInput) {
            // The first drawing is kept and shown on the lock indicator so it can be repeated.
            firstGesture = gesturePassword;
            setLockPath(gesturePassword);
            gestureView.clearDrawlineState(0L);
            tipText.setText("请再输一遍");
            isFirstInput = false;
        } else {
            // 和第一次输入一致
            if (gesturePassword.equals(firstGesture)) {
                tipText.setText("设置成功");
                // The second matching drawing is written under gesturePsd before
                // BACK_UPDATE_GESTURE is posted and the screen closes.
                SPUtils.put(getApplicationContext(), "gesturePsd", gesturePassword);

                // 关闭当前页面
                //通知主界面手势密码设置成功
                EventBusUtils.post(new BaseEvent("refresh", BaseJsonEvent.EventType.BACK_UPDATE_GESTURE));
                finish();

            } else {
                // 与上次绘制不一致，并且绘制至少是第二次了
                tipText.setText("与上一次绘制不一致，请重新绘制");
                // A mismatch restarts the whole confirmation: the next drawing becomes the new
                // first one, and the indicator is cleared. In change mode isOldVerified stays
                // true, so the old gesture is not asked for again.
                isFirstInput = true;
                firstGesture = "";
                // 左右移动动画
                Animation shakeAnimation = AnimationUtils.loadAnimation(GestureEditActivity.this,
                        R.anim.shake);
                tipText.startAnimation(shakeAnimation);
                gestureView.clearDrawlineState(1300L);
                // 重置顶部提示图案
                setLockPath("");

            }
        }

    }
}
