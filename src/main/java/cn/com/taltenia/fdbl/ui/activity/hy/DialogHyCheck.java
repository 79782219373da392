/*
 * Shows a membership prompt whose picture and tagline are picked by a model key, with an
 * open-membership button and an optional trial button. The open-membership button starts
 * HuiyuanActivity for a result; when that returns, checkUserState asks BiluApiService for the user
 * state and reports it through VipCheckListener. The trial button asks the service to use a trial,
 * reports success through TrialListener, and then dismisses. Cancelling by back key or outside
 * touch reports false through VipCheckListener. All settings come from Builder.build, and none are
 * written to a saved-state bundle.
 */
package cn.com.taltenia.fdbl.ui.activity.hy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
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

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.ui.activity.vip.HuiyuanActivity;
import cn.com.taltenia.fdbl.utils.StringUtils;

/**
 * 会员验证对话框
 */
public class DialogHyCheck extends DialogFragment implements View.OnClickListener {
    private Context context;
    private String title;
    /**
     * Controls only whether the trial button is visible; default true from the Builder.
     */
    private boolean showShiyong;
    private String shiyongText;
    private String hyText;
    private boolean allowCancel;
    private DialogHyCheck.VipCheckListener vipCheckListener;
    private TrialListener trialListener;

    private TextView titleView;
    private TextView hyButton;
    private TextView shiyongButton;
    private TextView msgView;
    /**
     * Key read by showModel to choose the top image and tagline; must be set, through
     * Builder.setModel, before the view is created.
     */
    private String model;
    private ImageView imageView;

    /**
     * Receives true for server status "0", false for status "101", and false again when the dialog
     * is cancelled.
     */
    public interface VipCheckListener {
        /**
         * 结果回调：true 表示会员状态有效，false 表示未开通
         */
        void onResult(DialogHyCheck dialog, boolean flag);
    }

    /**
     * In the shown calls it is invoked only with true, after a trial request returns status "0".
     */
    public interface TrialListener {
        void onResult(DialogHyCheck dialog, boolean flag);
    }

    private void setShowShiyong(boolean showShiyong) {
        this.showShiyong = showShiyong;
    }

    /**
     * Same cancel rule as the normal dialog: allowCancel decides back-key and outside-touch
     * cancelling, and a blocked back key is consumed.
     */
    private void setupDialog() {
        //由 allowCancel 决定外部点击和返回键能否取消对话框
        getDialog().setCancelable(allowCancel);
        getDialog().setCanceledOnTouchOutside(allowCancel);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return !allowCancel;
                } else {
                    return false;
                }
            }
        });
    }

    private void setModel(String model) {
        this.model = model;
    }

    /**
     * Texts are filled before showModel, which writes the message line itself; the trial button's
     * visibility is applied last.
     */
    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        hyButton = (TextView) rootView.findViewById(R.id.btn_hy);
        shiyongButton = (TextView) rootView.findViewById(R.id.btn_shiyong);
        msgView = (TextView) rootView.findViewById(R.id.tv_msg);
        imageView = (ImageView) rootView.findViewById(R.id.img_top);

        hyButton.setOnClickListener(this);
        shiyongButton.setOnClickListener(this);

        titleView.setText(title);
        shiyongButton.setText(shiyongText);
        hyButton.setText(hyText);

        showModel();
        setupDialog();

        shiyongButton.setVisibility(showShiyong ? View.VISIBLE : View.GONE);
    }

    /**
     * A key matching none of the six cases changes nothing, so the image and message keep whatever
     * the layout defines.
     */
    private void showModel() {
        switch (model) {
            case "vip_model_rzhy":
                imageView.setImageResource(R.mipmap.diglog_bg_hy_rzhy);
                msgView.setText("精准·人证合一验证");
                break;
            case "vip_model_mb":
                imageView.setImageResource(R.mipmap.diglog_bg_hy_mb);
                msgView.setText("完整·问话要点不缺漏");
                break;
            case "vip_model_ocr":
                imageView.setImageResource(R.mipmap.diglog_bg_hy_ocr);
                msgView.setText("智能·证件OCR识别");
                break;
            case "vip_model_location":
                imageView.setImageResource(R.mipmap.diglog_bg_hy_location);
                msgView.setText("定位·精确地址秒级复用");
                break;
            case "vip_model_xcba":
                imageView.setImageResource(R.mipmap.diglog_bg_hy_xcba);
                msgView.setText("高效·现场文书快速办理");
                break;
            case "vip_model_kjbl":
                imageView.setImageResource(R.mipmap.diglog_bg_hy_kjbl);
                msgView.setText("快捷·200秒完成一份笔录");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hy:
                startHuiyuanActivity();
                break;
            case R.id.btn_shiyong:
                trialUse();
                break;

        }
    }

    /**
     * Launched from this fragment, so the result comes back to this fragment's onActivityResult,
     * where request code 1 triggers checkUserState.
     */
    private void startHuiyuanActivity() {
        Intent intent = new Intent(getActivity(), HuiyuanActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * The handler is built with the hosting activity, and `dialog` captures this fragment for use
     * inside the anonymous handler.
     */
    private void trialUse() {
        Activity activity = getActivity();
        DialogHyCheck dialog = this;
        ResultHandler handler = new ResultHandler(activity) {
            @Override
            public void onHandle(ResultMap result) {
                String status = result.getStatus();
                switch (status) {
                    case "0":
                        trialListener.onResult(dialog, true);
                        break;
                }
                // Dismisses after every status that reaches onHandle, not only status "0", so a
                // failed trial request still closes the dialog without calling TrialListener.
                dialog.dismiss();
            }
        };
        new BiluApiService(handler).useShiyong();
    }


    /**
     * Defaults: trial button shown and cancelling allowed; there is no setter for hyText.
     */
    public static class Builder {
        private String title;
        private boolean showShiyong = true;
        private String shiyongText;
        private String hyText;
        private boolean allowCancel = true;
        private DialogHyCheck.VipCheckListener vipCheckListener;
        private TrialListener trialListener;
        private final Context context;
        private String model;

        public Builder(Context context) {
            this.context = context;
        }

        public DialogHyCheck.Builder setVipCheckListener(DialogHyCheck.VipCheckListener vipCheckListener) {
            this.vipCheckListener = vipCheckListener;
            return this;
        }

        public DialogHyCheck.Builder setTrialListener(TrialListener trialListener) {
            this.trialListener = trialListener;
            return this;
        }

        public DialogHyCheck.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogHyCheck.Builder setShowShiyong(boolean showShiyong) {
            this.showShiyong = showShiyong;
            return this;
        }

        public DialogHyCheck.Builder setAllowCancel(boolean allowCancel) {
            this.allowCancel = allowCancel;
            return this;
        }

        public DialogHyCheck build() {
            DialogHyCheck dialog = new DialogHyCheck();
            dialog.setContext(this.context);
            dialog.setTitle(this.title);
            dialog.setShiyongText(shiyongText);
            // Builder.hyText is private and never assigned, so the button label is the fixed
            // fallback whenever isNotEmpty rejects that unset value.
            dialog.setHyText(StringUtils.isNotEmpty((Object) hyText) ? hyText : "开通会员");
            dialog.setVipCheckListener(this.vipCheckListener);
            dialog.setTrialListener(this.trialListener);
            dialog.setShowShiyong(this.showShiyong);
            dialog.setAllowCancel(this.allowCancel);
            dialog.setModel(this.model);
            return dialog;
        }

        public DialogHyCheck.Builder setModel(String model) {
            this.model = model;
            return this;
        }


        public DialogHyCheck.Builder setShiyongText(String shiyongText) {
            this.shiyongText = shiyongText;
            return this;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShiyongText(String shiyongText) {
        this.shiyongText = shiyongText;
    }

    public void setHyText(String hyText) {
        this.hyText = hyText;
    }

    public void setVipCheckListener(DialogHyCheck.VipCheckListener vipCheckListener) {
        this.vipCheckListener = vipCheckListener;
    }

    public void setTrialListener(TrialListener trialListener) {
        this.trialListener = trialListener;
    }

    public void setAllowCancel(boolean allowCancel) {
        this.allowCancel = allowCancel;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used by startHuiyuanActivity; any other code is ignored. The
        // check runs whatever resultCode the activity returned.
        if (1 == requestCode) {
            checkUserState();
        }
    }

    /**
     * Casts the stored context to Activity, so the Builder must have been given an Activity.
     * Status "0" reports true but leaves the dialog open; "101" reports false and dismisses; any
     * other status produces no callback.
     */
    public void checkUserState() {
        Activity activity = (Activity) context;
        DialogHyCheck dialog = this;
        ResultHandler handler = new ResultHandler(activity) {
            @Override
            public void onHandle(ResultMap resMap) {
                String status = resMap.getStatus();
                switch (status) {
                    case "0":
                        vipCheckListener.onResult(dialog, true);
                        break;
                    case "101":
                        vipCheckListener.onResult(dialog, false);
                        dialog.dismiss();
                        break;
                }
            }
        };
        new BiluApiService(handler).readUserState();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        vipCheckListener.onResult(this,false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before DialogFragment creates the dialog, which happens after
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.AlertActivity_AlertStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_hy_check, container);
        bindViews(rootView);
        return rootView;
    }


    /**
     * Window size is applied before super.onStart shows the dialog; both width and height wrap the
     * layout, so its content decides the size.
     */
    @Override
    public void onStart() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }
}
