/*
 * Shows a QR code for a question set and polls the server until it has been scanned. When jumpType
 * is 0, a new id is generated and askJson is sent with createCustomQuestion. Otherwise the user's
 * custom question is loaded through the shared callback, which takes the id from the response.
 * Both paths then call pollScanStatus, which re-requests every 3000 ms on the main thread while
 * running is true. A scan, the back button or onDestroy clears running; scan and back also post
 * BACK_SCAN_FINISH with the question id.
 */
package cn.com.taltenia.fdbl.ui.activity.record.zsbl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.QrCodebean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.ReviewCodeBean;
import cn.com.taltenia.fdbl.bean.ReviewTimeBean;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.BitmapUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.pdfsignature.logic.ThreadUtil;

import com.alibaba.fastjson.JSON;

/**
 * 问题二维码页面：生成或获取二维码，并轮询扫描状态.
 */

public class ZswdcodeActivity extends BaseActivity {

    ImageView codeImage;
    String mbId;
    String askJson;

    /**
     * 0 (also the default when the extra is missing) means create a new question; any other value
     * means load the user's existing one.
     */
    int jumpType=0;

    /**
     * Starts empty and is filled either by generateId or by the loaded question's id; the back
     * button posts whatever it holds at that moment.
     */
    String questionId = "";
    /**
     * Checked when each delayed poll fires; once false, no further request is sent.
     */
    boolean running = true;

    /**
     * Used only by loadUserQuestion. questionId is updated only when an image is returned, but
     * polling always uses bean.id from the response.
     */
    ResultHandler callback = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap data) {
            try {
                if (data.getStatus().equals("0")) {
                    ReviewCodeBean bean = JSON.parseObject(data.getData().toJSONString(), ReviewCodeBean.class);
                    if (bean != null) {
                        if (!TextUtils.isEmpty(bean.image)) {
                            codeImage.setImageBitmap(BitmapUtils.decodeBitmap(bean.image));
                            questionId = bean.id;
                        }

                    }
                    pollScanStatus(bean.id);
                } else {
                    ToastUtils.showShortToast(data.getMessage());
                }
            } catch (Exception e) {
                ToastUtils.showError(e.toString());
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_bl_zswd_code);
        super.init();
    }

    @Override
    public void initView() {
        mbId = getIntent().getStringExtra("mbid");
        jumpType = getIntent().getIntExtra("jump",0);
        askJson = getIntent().getStringExtra("askJson");

        codeImage = findViewById(R.id.img_code);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no response has arrived yet, the posted id can still be empty.
                EventBusUtils.post(new BaseEvent(questionId, BaseJsonEvent.EventType.BACK_SCAN_FINISH));
                running = false;
                finish();
            }
        });


    }

    public static void start(Context context, String mbId, String askJson, int jump) {
        Intent intent = new Intent(context, ZswdcodeActivity.class);
        intent.putExtra("mbid", mbId);
        intent.putExtra("askJson",askJson);
        intent.putExtra("jump",jump);
        context.startActivity(intent);
    }


    @Override
    public void initData() {
        super.initData();
        // The choice is made once, from the "jump" extra read in initView.
        if (jumpType==0){
            createQrCode();
        }else {
            loadUserQuestion();
        }
    }

    private void loadUserQuestion() {
        BiluApiService apiService = new BiluApiService(callback, "请稍等...");
        apiService.getUserCustomQuestion();
    }


    private void createQrCode() {
        // The id is made on the device before the request, so polling can use it without reading
        // an id from the response.
        questionId = StringUtils2.generateId();
        ResultHandler callback = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap data) {
                try {
                    if (data.getStatus().equals("0")) {
                        QrCodebean bean = JSON.parseObject(data.getData().toJSONString(), QrCodebean.class);
                        if (bean != null) {
                            if (!TextUtils.isEmpty(bean.image)) {
                                codeImage.setImageBitmap(BitmapUtils.decodeBitmap(bean.image));
                            }
                        }
                        // Polls with the locally generated id, even when no image came back.
                        pollScanStatus(questionId);
                    } else {
                        ToastUtils.showShortToast(data.getMessage());
                    }
                } catch (Exception e) {
                    ToastUtils.showError(e.toString());
                    e.printStackTrace();
                }
            }
        };
        BiluApiService apiService = new BiluApiService(callback);
        apiService.createCustomQuestion(questionId,askJson);
    }

    /**
     * 轮询扫描结果
     */
    private void pollScanStatus(final String polledQuestionId) {
        // An empty id means polling never starts.
        if (TextUtils.isEmpty(polledQuestionId))
            return;
        ResultHandler callback = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap data) {
                try {
                    if (data.getStatus().equals("0")) {
                        ReviewTimeBean bean = JSON.parseObject(data.getData().toJSONString(), ReviewTimeBean.class);
                        // Comparing from the constant side keeps a null scanTag from throwing. Any
                        // value other than "1" schedules another poll 3000 ms later.
                        if ("1".equals(bean.scanTag)) {
                            EventBusUtils.post(new BaseEvent(polledQuestionId, BaseJsonEvent.EventType.BACK_SCAN_FINISH));
                            running = false;
                            finish();
                        } else {
                            ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Re-checks running when the delay ends. For example, if back
                                    // is pressed 1 s after scheduling, the run 2 s later sees
                                    // false and sends nothing.
                                    if (running) {
                                        pollScanStatus(polledQuestionId);
                                    }
                                }
                            }, 3000L);
                        }
                    } else {
                        // A non-"0" status shows the message and schedules no retry, so polling
                        // stops.
                        ToastUtils.showShortToast(data.getMessage());
                    }
                } catch (Exception e) {
                    ToastUtils.showError(e.toString());
                    e.printStackTrace();
                }
            }
        };
        BiluApiService apiService = new BiluApiService(callback);
        apiService.getCustomQuestion(polledQuestionId);
    }

    @Override
    public boolean canChangScreen() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so any delayed runnable still pending skips its request.
        running = false;
        super.onDestroy();
    }
}
