/*
 * Builds the user tab, which shows the user's real name and an auth icon. Taps on its rows and
 * icons lead to unit info, auth info or certification, database import, feedback, about, settings,
 * user info and developer screens. Some taps must first pass AuthCheckUtils. When the check fails
 * on the auth row, a dialog leads to police certification instead. A hidden developer button
 * appears after five quick taps on the title or head icon, counted by CounterThread, and the right
 * password in the dialog that follows. While the fragment is registered on EventBus, events keep
 * the name and auth icon current.
 */
package cn.com.taltenia.fdbl.ui.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.mvp.view.ImportDBActivity;
import cn.com.taltenia.fdbl.system.AppManager;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.ui.activity.systemset.AboutFardoActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.AuthInfoActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.DeveloperActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.OpinionActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.PoliceCertificationActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.SystemSetActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.UserInfoActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.UserUnitInfoActivity;
import cn.com.taltenia.fdbl.ui.helper.AuthCheckUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.UserPrefs;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabFragmentUser extends BaseFragment {
    private View rootView;
    private RelativeLayout employerLayout, authLayout, importLayout, opinionLayout, aboutLayout;
    private ImageView settingsButton;
    private TextView usernameText;
    private EditText passwordInput;
    private Button developerButton;
    /** 标题，用来触发开发者对话框 */
    private TextView titleText;
    private ImageView authIcon;
    /**
     * Shared by the password and auth dialogs and holds whichever was shown last; the password
     * listener compares against it.
     */
    private AlertView alertView;
    private ImageView headIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_fragment_user, null);
        super.init();
        return rootView;
    }

    @Override
    public void initView() {
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        authIcon = (ImageView) rootView.findViewById(R.id.iv_auth);
        usernameText = (TextView) rootView.findViewById(R.id.text_username);
        employerLayout = (RelativeLayout) rootView.findViewById(R.id.btn_employer);
        authLayout = (RelativeLayout) rootView.findViewById(R.id.btn_auth);
        importLayout = (RelativeLayout) rootView.findViewById(R.id.btn_import_zt);
        opinionLayout = (RelativeLayout) rootView.findViewById(R.id.btn_submit_opinion);
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.btn_about_taltenia);
        settingsButton = (ImageView) rootView.findViewById(R.id.btn_set);
        headIcon = (ImageView) rootView.findViewById(R.id.img_headicon);
        developerButton = (Button)rootView.findViewById(R.id.btn_developer);
    }

    @Override
    public void initData() {
        // The icon reflects the check at load time; afterwards only event 29 changes it, and only
        // toward icon_auth2.
        usernameText.setText(UserPrefs.getUser().getRealName());
        if (AuthCheckUtils.checkAuth(rootView.getContext(), false)) {
            authIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_auth2));
        } else {
            authIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_auth1));
        }
    }

    @Override
    public void setListener() {
        employerLayout.setOnClickListener(clickListener);
        authLayout.setOnClickListener(clickListener);
        importLayout.setOnClickListener(clickListener);
        opinionLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        settingsButton.setOnClickListener(clickListener);
        developerButton.setOnClickListener(clickListener);
        headIcon.setOnClickListener(clickListener);
        titleText.setOnClickListener(clickListener);
        authIcon.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_employer:
                    UserUnitInfoActivity.start(v.getContext());
                    break;
                case R.id.btn_auth:
                    if (AuthCheckUtils.checkAuth(v.getContext(), false)) {
                        AuthInfoActivity.start(v.getContext());
                    } else {
                        showAuthDialog(v.getContext());
                    }
                    break;
                case R.id.btn_import_zt:
                    // Import requires the check with true passed, while the employer, opinion,
                    // about, developer and settings rows open with no check.
                    if (AuthCheckUtils.checkAuth(v.getContext(), true)) {
                        ImportDBActivity.startActivity(v.getContext());
                    }
                    break;
                case R.id.btn_submit_opinion:
                    OpinionActivity.start(v.getContext());
                    break;
                case R.id.btn_about_taltenia:
                    AboutFardoActivity.start(v.getContext());
                    break;
                case R.id.btn_developer:
                    DeveloperActivity.start(v.getContext());
                    break;
                case R.id.btn_set:
                    SystemSetActivity.start(v.getContext());
                    break;
                case R.id.iv_auth:
                    // The return value is unused; the call is made only for what checkAuth itself
                    // does when passed true.
                    AuthCheckUtils.checkAuth(v.getContext(), true);
                    break;
                case R.id.img_headicon:
                    UserInfoActivity.start(v.getContext());
                    // falls through to the title tap counter
                case R.id.tv_title:
                    // Each tap raises the shared count under the class lock and starts its own
                    // thread that lowers it three seconds later, so the count is the number of
                    // taps in the last three seconds. Example: taps at 0, 0.5, 1, 1.5 and 2 s
                    // bring it to 5 on the fifth tap and open the dialog; after a pause long
                    // enough for all threads to finish, it is back at 0.
                    synchronized (CounterThread.class) {
                        CounterThread.tapCount++;
                    }
                    new CounterThread().start();
                    // Every further tap while the count is still 5 or more opens the dialog again,
                    // replacing alertView and passwordInput.
                    if (CounterThread.tapCount >= 5) {
                        showPasswordDialog(v.getContext());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * TargetApi(16) covers View.setBackground, which was added in API level 16.
     */
    @TargetApi(16)
    private void showPasswordDialog(Context context) {
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Clicks from any dialog other than the one now held in alertView are ignored;
                // position -1 is how AlertView reports the button in its cancel slot, so only the
                // confirm button is acted on.
                if (o == alertView) {
                    if (position != -1) {
                        String content = passwordInput.getText().toString();
                        // Only an exact match with the fixed literal reveals developerButton and
                        // dismisses the dialog at once; any other input does nothing here.
                        if (StringUtils.isNotEmpty((Object) content) && "fardo".equals(content)) {
                            alertView.dismissImmediately();
                            ToastUtils.showInfo("显示开发者选项");
                            developerButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        alertView = new AlertView("请输入密码", null, "取消", null,
                new String[]{"确认"}, context, AlertView.Style.Alert, listener);
        // A new input is made for each dialog and kept in the field so the listener can read it on
        // confirm; the margins are in pixels.
        passwordInput = new EditText(rootView.getContext());
        passwordInput.setSingleLine();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        passwordInput.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_common_editview));
        params.setMargins(10, 0, 10, 0);
        passwordInput.setLayoutParams(params);
        alertView.addExtView(passwordInput);
        alertView.show();
    }

    private void showAuthDialog(Context context) {
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // The only button is passed in the cancel slot, so its click arrives as position
                // -1 and starts certification from the current activity.
                if (position == -1) {
                    alertView.dismiss();
                    PoliceCertificationActivity.start(AppManager.getCurrentActivity());
                }
            }
        };
        alertView = new AlertView("提示", "您还未进行身份验证，请先验证", "确定", null, null, context, AlertView.Style.Alert, listener);
        alertView.show();
    }

    /**
     * Event type 16 carries a new display name; type 29 with content "1" switches the icon to
     * icon_auth2, and any other content leaves it unchanged. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        switch (event.getEventType()) {
            case 16:
                usernameText.setText(event.getContent());
                break;
            case 29:
                if ("1".equals(event.getContent())) {
                    authIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_auth2));
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events reach this fragment from here until onDestroy unregisters it.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /** 点击次数计时线程，如tap累计5次，表示开启开发者选项 */
    static class CounterThread extends Thread {

        /**
         * This count is static, so it is shared by every instance. The UI thread reads and raises it
         * and the counter threads lower it.
         */
        public static volatile int tapCount = 0;

        @Override
        public void run() {
            try {
                // The three-second sleep is the tap window; an interrupt ends it early, but the
                // count is still lowered.
                sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            synchronized (CounterThread.class) {
                // The guard keeps the count from going below zero.
                if(tapCount > 0){
                    tapCount --;
                }
            }
            super.run();
        }
    }
}
