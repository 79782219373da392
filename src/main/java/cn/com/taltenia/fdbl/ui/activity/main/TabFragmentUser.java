/*
 * User tab fragment that shows the user's name and certification icon. One shared click listener
 * routes taps on its rows to settings, upload, import, info and certification screens. Tapping the
 * title five times within about three seconds opens a password dialog; when the password matches,
 * it reveals the developer button. TapCounterThread keeps that count by removing each tap three
 * seconds after it was made. An EventBus subscriber, registered in onStart and removed in
 * onDestroy, updates the name and the certification icon.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.annotation.TargetApi;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.StringUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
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
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.mvp.view.ImportDBActivity;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.ui.activity.record.UploadRecordListActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.AboutFardoActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.AuthInfoActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.DeveloperActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.OpinionActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.PoliceCertificationActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.SystemSetActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.UserInfoActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.UserUnitInfoActivity;
import cn.com.taltenia.fdbl.ui.sensitive.PoliceCertCheck;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Click listeners are attached in setListener, except for the back button, which initView wires
 * directly.
 */
public class TabFragmentUser extends BaseFragment {
    private TextView usernameText;
    private ImageView headImg;
    private ImageView settingsImg;
    private RelativeLayout uploadBlLogButton;
    private RelativeLayout aboutButton;
    private RelativeLayout opinionButton;
    private RelativeLayout importButton;
    private RelativeLayout bindButton;
    private RelativeLayout employerButton;
    private View rootView;
    private Button developerButton;
    private TextView titleText;
    private ImageView authImg;
    private EditText etInput;
    /**
     * Holds whichever dialog was shown last. Both dialog listeners compare against or dismiss this
     * field, so opening one dialog replaces the reference the other one uses.
     */
    private AlertView alertView;
    /**
     * One listener for every clickable view; each case ends by returning.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_headicon:
                    UserInfoActivity.start(v.getContext());
                    return;
                case R.id.tv_title:
                    // Increments under the same class lock the decrementing threads take, so
                    // concurrent updates are not lost. Each tap also starts a thread that undoes
                    // its own increment after 3 seconds.
                    synchronized (TapCounterThread.class) {
                        TapCounterThread.clickCount += 1;
                    }
                    new TapCounterThread().start();
                    // Reaches 5 only when five taps land inside one 3-second window. Taps at 0,
                    // 0.5, 1, 1.5 and 2 s give 5 at 2 s, before the first decrement at 3 s.
                    if (TapCounterThread.clickCount >= 5) {
                        showDevPasswordDialog(v.getContext());
                    }
                    return;
                case R.id.btn_upload_bl_log:
                    startActivity(new Intent(getActivity(), UploadRecordListActivity.class));
                    return;
                case R.id.btn_about_taltenia:
                    AboutFardoActivity.start(v.getContext());
                    return;
                case R.id.btn_submit_opinion:
                    OpinionActivity.start(v.getContext());
                    return;
                case R.id.btn_import_zt:
                    // The import screen opens only when the certificate check, called with true,
                    // passes.
                    if (new PoliceCertCheck().checkPoliceState(v.getContext(), true) == true) {
                        ImportDBActivity.startActivity(v.getContext());
                    } else
                        return;
                    return;
                case R.id.iv_auth:
                    new PoliceCertCheck().checkPoliceState(v.getContext(), true);
                    return;
                case R.id.btn_auth:
                    // This check is called with false, unlike the import row. On failure a dialog
                    // offers to go to certification. initView hides this row, so the case runs
                    // only if the row is made visible again.
                    if (new PoliceCertCheck().checkPoliceState(v.getContext(), false)) {
                        AuthInfoActivity.start(v.getContext());
                    } else {
                        showAuthRequiredDialog(v.getContext());
                    }
                    return;
                case R.id.btn_set:
                    SystemSetActivity.start(v.getContext());
                    return;
                case R.id.btn_developer:
                    DeveloperActivity.start(v.getContext());
                    return;
                case R.id.btn_employer:
                    UserUnitInfoActivity.start(v.getContext(), false);
                    return;
                case R.id.btn_back:
                    getActivity().finish();
                default:
                    return;
            }
        }
    };

    /**
     * Counts recent title taps in a static field shared by every instance of the fragment. Each
     * run waits 3 s, then removes one tap, never going below zero.
     */
    static class TapCounterThread extends Thread {
        /**
         * volatile so the click handler's unlocked read sees the latest value written under the
         * lock.
         */
        public volatile static int clickCount = 0;

        @Override
        public void run() {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            synchronized (TapCounterThread.class) {
                if (clickCount > 0) {
                    clickCount -= 1;
                }
            }
            super.run();
        }
    }

    /**
     * Builds an alert with a cancel and a confirm button, then adds a single-line input field as
     * an extra view.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showDevPasswordDialog(final Context context) {

        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Ignores clicks from any other dialog and from the cancel button. Only a confirm
                // with text equal to the expected password dismisses the dialog and shows the
                // developer button.
                if (o == alertView && position != AlertView.CANCELPOSITION) {
                    if (StringUtils.isNotEmpty(etInput.getText().toString()) &&
                            "DEV_PASSWORD_PLACEHOLDER".equals(etInput.getText().toString())) {
                        alertView.dismissImmediately();
                        ToastUtils.showShortToast("显示开发者选项");
                        developerButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        alertView = new AlertView("请输入密码", null, "取消", null, new String[]{"确认"}, context, AlertView.Style.Alert, onItemClickListener);
        // A new input is created on every call, replacing the field the listener reads, so the
        // check always uses the field of the dialog just shown.
        etInput = new EditText(rootView.getContext());
        etInput.setSingleLine();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        etInput.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_common_editview));
        lp.setMargins(10, 0, 10, 0);
        etInput.setLayoutParams(lp);
        alertView.addExtView(etInput);
        alertView.show();
    }

    /**
     * A single-button notice. Its only button is passed as the cancel text, so the listener treats
     * CANCELPOSITION as confirm and opens certification from the activity on top of the stack.
     */
    private void showAuthRequiredDialog(final Context context) {
        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    // 确定
                    case AlertView.CANCELPOSITION:
                        alertView.dismiss();
                        PoliceCertificationActivity.start(ActivityStack.getTopActivity());
                        break;
                }
            }
        };
        alertView = new AlertView("提示", "您还未进行身份验证，请先验证", "确定", null, null, context, AlertView.Style.Alert, onItemClickListener);
        alertView.show();
    }

    /**
     * Event 29 carrying "1" switches the icon to the certified image; any other content leaves the
     * icon unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        switch (event.getEventType()) {
            case BaseJsonEvent.EventType.BACK_USER_INFO:
                usernameText.setText(event.getContent());
                break;
            case 29:
                if ("1".equals(event.getContent())) {
                    authImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_auth2));
                }
            default:
                break;
        }
    }

    /**
     * The name comes from the stored user info. The icon comes from a certificate check called
     * with false, as on the auth row.
     */
    @Override
    public void initData() {
        usernameText.setText(SupervisionPrefs.getUserInfo().getRealName());
        if (new PoliceCertCheck().checkPoliceState(rootView.getContext(), false)) {
            authImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_auth2));
        } else {
            authImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_auth1));
        }
    }


    @Override
    public void initView() {
        titleText = rootView.findViewById(R.id.tv_title);
        authImg = rootView.findViewById(R.id.iv_auth);
        usernameText = rootView.findViewById(R.id.text_username);
        employerButton = rootView.findViewById(R.id.btn_employer);
        bindButton = rootView.findViewById(R.id.btn_auth);
        importButton = rootView.findViewById(R.id.btn_import_zt);
        opinionButton = rootView.findViewById(R.id.btn_submit_opinion);
        aboutButton = rootView.findViewById(R.id.btn_about_taltenia);
        uploadBlLogButton = rootView.findViewById(R.id.btn_upload_bl_log);
        settingsImg = rootView.findViewById(R.id.btn_set);
        headImg = rootView.findViewById(R.id.img_headicon);
        developerButton = rootView.findViewById(R.id.btn_developer);
        rootView.findViewById(R.id.btn_back).setOnClickListener(onClickListener);
        // The auth row is hidden even though setListener still attaches the shared listener to it.
        bindButton.setVisibility(View.GONE);
    }

    /**
     * rootView is assigned before super.init(), because every view lookup in this fragment goes
     * through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_fragment_user, null);
        super.init();
        return rootView;
    }


    /**
     * Pairs with the EventBus registration made in onStart.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtils.register(this);
    }


    /**
     * Every clickable view except the back button gets the shared listener here; the back button
     * is wired in initView.
     */
    @Override
    public void setListener() {
        employerButton.setOnClickListener(onClickListener);
        bindButton.setOnClickListener(onClickListener);
        importButton.setOnClickListener(onClickListener);
        opinionButton.setOnClickListener(onClickListener);
        aboutButton.setOnClickListener(onClickListener);
        uploadBlLogButton.setOnClickListener(onClickListener);
        settingsImg.setOnClickListener(onClickListener);
        developerButton.setOnClickListener(onClickListener);
        headImg.setOnClickListener(onClickListener);
        titleText.setOnClickListener(onClickListener);
        authImg.setOnClickListener(onClickListener);
    }
}
