/*
 * Gates a member-only feature by offering to buy membership or start a trial, and reports the
 * outcome through two callbacks. Builder collects the settings, and build copies them into a new
 * instance through setters. The view is therefore created from values set before the dialog is
 * shown. bindViews binds the text, visibility and cancel behaviour, and applyVipModel chooses the
 * image and slogan. The buy path opens HuiyuanActivity for a result and then asks the server for
 * the member state before calling PurchaseCallback. The trial path calls useShiyong and reports to
 * TrialCallback. Cancelling reports a failed purchase.
 */
package cn.com.taltenia.fdbl.ui.activity.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

/**
 * 会员鉴权Dialog
 *
 */

public class HyCheckDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Supplied by Builder and cast to Activity in checkUserState, so it must be an Activity.
     */
    private Context context;
    private TextView titleView;
    private TextView trialButton;
    private TextView buyButton;
    private ImageView imageView;
    private TextView messageView;

    private String title;
    private String trialText;
    private String buyText;
    private boolean showTrial;
    private boolean cancelable;
    private PurchaseCallback purchaseCallback;
    private TrialCallback trialCallback;
    private String vipModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.AlertActivity_AlertStyle);
    }

    /**
     * Back or an outside touch, allowed only when cancelable is true, counts as an unsuccessful
     * purchase.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        purchaseCallback.onResult(this, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every field bindViews uses has to be set before the view is created, which happens
        // through Builder.build.
        View view = inflater.inflate(R.layout.dialog_hy_check, container);
        bindViews(view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public void onStart() {
        // The window attributes (centered, content-sized) are applied before super.onStart shows
        // the dialog.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        super.onStart();
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        buyButton = (TextView) view.findViewById(R.id.btn_hy);
        trialButton = (TextView) view.findViewById(R.id.btn_shiyong);
        messageView = (TextView) view.findViewById(R.id.tv_msg);
        imageView = (ImageView) view.findViewById(R.id.img_top);

        buyButton.setOnClickListener(this);
        trialButton.setOnClickListener(this);
        titleView.setText(title);
        trialButton.setText(trialText);
        buyButton.setText(buyText);

        // Both calls come after the text is bound. setupDialog uses getDialog(), which a
        // DialogFragment has already created by the time onCreateView runs.
        applyVipModel();
        setupDialog();

        if (showTrial) {
            trialButton.setVisibility(View.VISIBLE);
        } else {
            trialButton.setVisibility(View.GONE);
        }
    }

    private void applyVipModel() {
        // vipModel must not be null, because a switch on a null String throws
        // NullPointerException. An unknown key keeps the layout's default image and text.
        switch (vipModel) {
            case "vip_model_xcba":
                imageView.setImageResource(R.mipmap.diglog_bg_hy_xcba);
                messageView.setText("高效·现场文书快速办理");
                break;
            case "vip_model_kjbl":
                imageView.setImageResource(R.mipmap.diglog_bg_hy_kjbl);
                messageView.setText("快捷·200秒完成一份笔录");
                break;
            case "vip_model_mb":
                imageView.setImageResource(R.mipmap.diglog_bg_hy_mb);
                messageView.setText("完整·问话要点不缺漏");
                break;
            case "vip_model_rzhy":
                imageView.setImageResource(R.mipmap.diglog_bg_hy_rzhy);
                messageView.setText("精准·人证合一验证");
                break;
            case "vip_model_ocr":
                imageView.setImageResource(R.mipmap.diglog_bg_hy_ocr);
                messageView.setText("智能·证件OCR识别");
                break;
            case "vip_model_location":
                imageView.setImageResource(R.mipmap.diglog_bg_hy_location);
                messageView.setText("定位·精确地址秒级复用");
                break;
            default:
                break;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPurchaseCallback(PurchaseCallback callback) {
        this.purchaseCallback = callback;
    }

    public void setTrialCallback(TrialCallback callback) {
        this.trialCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Both buttons log the same module and event type. Only the extra JSON differs: ENTER_HY
        // for buy, ENTER_HY_SY for trial.
        switch (v.getId()) {
            case R.id.btn_hy:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.HYFF.getName(),
                        DataStatisticsEnum.HY_LLCS.getName(),
                        DataStatisticsEnum.BROWSE_EVENT.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(),
                        StatisticsUploader.toJsonString(DataStatisticsEnum.ENTER_HY.getName(), null),
                        DeviceUtils2.getCurrentTime(1));
                openHuiyuan();
                break;
            case R.id.btn_shiyong:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.HYFF.getName(),
                        DataStatisticsEnum.HY_LLCS.getName(),
                        DataStatisticsEnum.BROWSE_EVENT.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(),
                        StatisticsUploader.toJsonString(DataStatisticsEnum.ENTER_HY_SY.getName(), null),
                        DeviceUtils2.getCurrentTime(1));
                useTrial();
                break;
        }
    }

    private void openHuiyuan() { // 打开会员中心
        // The activity is started from the fragment, so its result comes back to this fragment's
        // onActivityResult. The extra makes HuiyuanActivity open the membership page.
        Intent intent = new Intent(getActivity(), HuiyuanActivity.class);
        intent.putExtra("key_from_vip_model", true);
        startActivityForResult(intent, REQUEST_BUY_VIP);
    }

    public void setTrialText(String trialText) {
        this.trialText = trialText;
    }

    public void setBuyText(String buyText) {
        this.buyText = buyText;
    }

    private void setShowTrial(boolean showTrial) {
        this.showTrial = showTrial;
    }

    private void setupDialog() {
        // With cancelable false, neither an outside touch nor Back dismisses the dialog, so the
        // user must pick a button.
        getDialog().setCancelable(cancelable);
        getDialog().setCanceledOnTouchOutside(cancelable);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 不可取消时拦截返回键
                    return !cancelable;
                }
                return false;
            }
        });
    }

    public void setCancelable4(boolean cancelable) {
        this.cancelable = cancelable;
    }

    private void setVipModel(String vipModel) {
        this.vipModel = vipModel;
    }

    /**
     * VIP订购的请求代码
     */
    private static final int REQUEST_BUY_VIP = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored. Whatever happened in HuiyuanActivity, the real membership state
        // comes from the server.
        if (REQUEST_BUY_VIP == requestCode) {

            checkUserState();
        }
    }

    /**
     * 查询用户会员状态
     */
    public void checkUserState() {

        // Status "0" dismisses the dialog and then reports success. Status "101" reports failure
        // and then dismisses. Any other status leaves the dialog open and calls no callback.
        ResultHandler handler = new ResultHandler((Activity) context) {
            @Override
            public void onHandle(ResultMap resultMap) {
                String status = resultMap.getStatus();
                switch (status) {
                    case "0":
                        dismiss();
                        purchaseCallback.onResult(HyCheckDialog.this, true);
                        break;

                    case "101":
                        purchaseCallback.onResult(HyCheckDialog.this, false);
                        dismiss();
                        break;
                }

            }
        };
        new BiluApiService(handler).readUserState();
    }

    private void useTrial() {
        // Whatever the status, the result is reported and the dialog dismissed. Success means
        // exactly status "0", which also shows a congratulation toast.
        ResultHandler handler = new ResultHandler(getActivity()) {
            @Override
            public void onHandle(ResultMap resultMap) {
                String status = resultMap.getStatus();

                if (status.equals("0")) {
                    ToastUtils.showShortToast("恭喜您，开通成功！");
                }

                trialCallback.onResult(HyCheckDialog.this, status.equals("0"));
                dismiss();
            }
        };
        new BiluApiService(handler).useShiyong();
    }

    /**
     * HyCheckDialog Builder
     */
    public static class Builder {

        private final Context context;

        private String title;

        private String trialText;
        private String buyText;

        private PurchaseCallback purchaseCallback;
        private TrialCallback trialCallback;

        private boolean showTrial = true;
        private boolean cancelable = true;

        private String vipModel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPurchaseCallback(PurchaseCallback callback) {
            this.purchaseCallback = callback;
            return this;
        }

        public Builder setTrialCallback(TrialCallback callback) {
            this.trialCallback = callback;
            return this;
        }

        public Builder setVipModel(String vipModel) {
            this.vipModel = vipModel;
            return this;
        }

        public Builder setTrialText(String trialText) {
            this.trialText = trialText;
            return this;
        }

        public Builder setShowTrial(boolean showTrial) {
            this.showTrial = showTrial;
            return this;
        }

        public Builder setCancelable5(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 构建Dialog
         */
        public HyCheckDialog build() {
            HyCheckDialog hyCheckDialog = new HyCheckDialog();
            hyCheckDialog.setContext(context);
            hyCheckDialog.setTitle(this.title);
            hyCheckDialog.setTrialText(this.trialText);
            hyCheckDialog.setBuyText(StringUtils2.isNotEmpty(this.buyText) ? this.buyText : "开通会员");
            hyCheckDialog.setTrialCallback(this.trialCallback);
            hyCheckDialog.setPurchaseCallback(this.purchaseCallback);
            hyCheckDialog.setShowTrial(this.showTrial);
            hyCheckDialog.setCancelable4(this.cancelable);
            hyCheckDialog.setVipModel(this.vipModel);

            return hyCheckDialog;
        }
    }

    /**
     * success is true only after a return from HuiyuanActivity when the state query gives "0". It
     * is false on cancel or status "101".
     */
    public interface PurchaseCallback {

        void onResult(HyCheckDialog dialog, boolean success);
    }

    /**
     * success is true only when useShiyong returns status "0". The dialog is dismissed after every
     * result.
     */
    public interface TrialCallback {

        void onResult(HyCheckDialog dialog, boolean success);
    }
}
