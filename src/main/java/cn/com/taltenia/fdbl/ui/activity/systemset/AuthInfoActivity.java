/*
 * Shows the authorization status and lets the user unlock with a card code or open a payment
 * screen. The card button opens CardInputDialog, and an event-bus event of type 31 supplies an
 * unlock code, which is sent to bindInvitation. On success a second request fetches the expiry
 * date. Its result stores the expiry date and the server's current date in MainActivity's static
 * fields and switches the tip text and alert icon to the success state. The activity listens on
 * the event bus from onStart until onDestroy.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.ui.fragment.systemset.CardInputDialog;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.wxapi.ImgShareActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe: 授权信息页
 */
public class AuthInfoActivity extends BaseActivity {

    private ImageView btnBack;

    private TextView tvOuttime;

    private Button btnTalteniaCard;

    private Button btnPayAuth;

    private TextView tvTip;

    private ImageView imgAlert;

    public static void start(Context context) {
        Intent starter = new Intent(context, AuthInfoActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBusUtils.register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_info);
        super.init();
    }

    @Override
    public void initView() {
        btnBack = findViewById(R.id.img_back);
        imgAlert = findViewById(R.id.img_alert);
        tvOuttime = findViewById(R.id.text_auth_outtime);
        tvTip = findViewById(R.id.tv_jiesuo_tip);
        btnTalteniaCard = findViewById(R.id.btn_taltenia_card);
        btnPayAuth = findViewById(R.id.btn_pay_auth);
    }

    @Override
    public void setListener() {
        btnBack.setOnClickListener(clickListener);
        btnTalteniaCard.setOnClickListener(clickListener);
        btnPayAuth.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                case R.id.btn_taltenia_card:
                    CardInputDialog cardInputDialog = new CardInputDialog();
                    cardInputDialog.show(getSupportFragmentManager().beginTransaction(), "cardDialog");
                    break;
                case R.id.btn_pay_auth:
                    startActivity(new Intent(AuthInfoActivity.this, ImgShareActivity.class));
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        int eventType = event.getEventType();
        // Only type 31 is handled; every other event type is ignored.
        switch (eventType) {
            case 31:
                String unlockCode = event.getContent();
                // The expiry request starts only from unlockHandler after a successful bind, so
                // the two requests always run one after the other.
                BiluApiService apiService = new BiluApiService(unlockHandler);
                apiService.bindInvitation(unlockCode);
                break;
        }
    }
    ResultHandler unlockHandler = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            try {
                // Status "0" leads to the expiry lookup. "101" gets the already-used message, and
                // any other status gets the invalid-code message. A null status throws inside the
                // try and is only logged.
                if (resultMap.getStatus().equals("0")) {
                    BiluApiService apiService = new BiluApiService(expireHandler);
                    apiService.getExpireDate();
                } else if (resultMap.getStatus().equals("101")) {
                    ToastUtils.showError("解锁码已被使用");
                } else {
                    ToastUtils.showError("无效解锁码");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    ResultHandler expireHandler = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            try {
                // Any status other than "0" leaves the tip and icon unchanged.
                if (resultMap.getStatus().equals("0")) {
                    String expiredDate = resultMap.getData().getString("expiredDate");
                    MainActivity.currentDate = resultMap.getData().getString("currentDate");
                    // Both dates go into MainActivity's static fields, so they outlive this
                    // activity.
                    MainActivity.expiredDate = expiredDate;
                    // The view changes go through runOnUiThread, so they happen on the main thread
                    // whichever thread onHandle runs on.
                    runOnUiThread(successRunnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    Runnable successRunnable = new Runnable() {
        @Override
        public void run() {
            tvTip.setText(getResources().getString(R.string.ask_code_success));
            imgAlert.setImageResource(R.mipmap.icon_pay_success);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void initData() {

    }
}
