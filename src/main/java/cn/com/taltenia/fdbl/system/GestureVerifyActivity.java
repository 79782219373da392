/*
 * Asks for the stored gesture pattern before the user continues: a correct pattern closes this
 * screen, revealing the one below, and five wrong attempts sign the user out. The stored pattern
 * is read from SPUtils and passed to GestureContentView, whose callbacks drive the outcome. Back
 * is caught so it cannot leave the lock without exiting the app.
 */
package cn.com.taltenia.fdbl.system;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.ui.activity.main.LoginActivity;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.gesture.GestureContentView;
import cn.com.taltenia.fdbl.widget.gesture.GestureDrawline;
import cn.com.taltenia.fdbl.widget.gesture.SPUtils;

public class GestureVerifyActivity extends BaseActivity{

    private FrameLayout gestureContainer;
    private GestureContentView gestureContentView; //绘制九宫格上下文对象
    /**
     * Count of tries remaining; each new instance starts again at 5.
     */
    private int failCount=5;//验证次数
    private long lastBackTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_verify);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
    }

    @Override
    public void initView() {
        this.gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        String gesturePsd= SPUtils.get(getApplicationContext(),"gesturePsd","")
                .toString();
        gestureContentView = new GestureContentView(this,
                true, gesturePsd, new GestureDrawline.GestureCallBack() {
            @Override
            public void checkedSuccess() {
                //绘制成功后回调的内容
                gestureContentView.clearDrawlineState(0L);
                finish();

            }

            @Override
            public void checkedFail() {
                gestureContentView.clearDrawlineState(500L);
                // Example: the first failure shows 4 tries left; the fifth brings the count to 0
                // and takes the sign-out path.
                failCount=failCount-1;
                ToastUtils.showShortToast("密码错误,还可再试"+failCount+"次");
                if (failCount<=0){
                    // Sign-out clears the stored key and session, turns the gesture lock off,
                    // posts a refresh event, opens login and closes every activity on the stack.
                    SupervisionPrefs.setRandomKey("");
                    SupervisionPrefs.setSessionId("");
                    SupervisionPrefs.setGestureIsOpen(false);
                    EventBusUtils.post(new BaseEvent("refresh", 24));

                    Intent appIntent=new Intent(GestureVerifyActivity.this, LoginActivity.class);
                    startActivity(appIntent);
                    finish();
                    ActivityStack.finishAll();
                }
            }

            @Override
            public void onGestureCodeInput(String inputCode) {

            }
        });

        gestureContentView.setParentView(gestureContainer);
    }

    /**
     * 退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // lastBackTime starts at 0, so the first press always shows the hint; a second press
            // within 2000 ms exits, while one at 2500 ms shows the hint again and restarts the
            // window.
            if (currentTime - lastBackTime > 2 * 1000) {
                ToastUtils.showShortToast("请绘制密码或者再按一次退出程序");
                lastBackTime = currentTime;
            } else {
                ActivityStack.exitApp();
            }
            // super is not called for Back, so the default handling never closes this lock screen.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
