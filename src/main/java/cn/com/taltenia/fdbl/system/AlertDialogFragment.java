/*
 * Shows a centered confirm dialog with a title, a message, a confirm button and an optional cancel
 * button. Builder gathers the settings, and build copies them into a new fragment through its
 * setters. Those values must be set before the view is created, because bindViews reads them once
 * from onCreateView. bindViews then wires both buttons to onClick and calls setupDialog, which
 * applies the cancelable flag to the dialog and to its back key. onStart sizes the window to three
 * quarters of the screen width.
 */
package cn.com.taltenia.fdbl.system;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.utils.StringUtils2;

/**
 * AlertDialogFragment
 */
public class AlertDialogFragment extends DialogFragment implements View.OnClickListener{

    private TextView titleView;
    private TextView sureView;
    private TextView cancelView;
    private TextView messageView;

    private String title;
    private String message;
    private String sureText;
    /**
     * When false, bindViews hides both the cancel button and the divider view with id line.
     */
    private boolean showCancel;
    /**
     * Controls the back key, outside touches and the dialog's cancelability. Builder defaults it
     * to true and always passes it in.
     */
    private boolean cancelable;
    private Context context;
    private  OnCancelListener cancelListener;
    private  OnSureListener sureListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置样式
        setStyle(STYLE_NORMAL,R.style.AlertActivity_AlertStyle);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With a null container, as when the fragment is shown as a dialog, the two-argument
        // inflate returns the layout's own root.
        View view = inflater.inflate(R.layout.dialog_normal_alert, container);
        bindViews(view);

        return view;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);

    }

    @Override
    public void onStart() {

        // 设置宽度和高度

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.CENTER;
        // The width is a fraction of the screen width. For example, 1080 px gives (int) (1080 *
        // 0.75) = 810 px, and the height follows the content.
        p.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);

        super.onStart();
    }



    private void bindViews(View rootView) {

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        sureView = (TextView) rootView.findViewById(R.id.tv_sure);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancle);
        messageView = (TextView) rootView.findViewById(R.id.tv_msg);

        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Texts are copied only here, so calling setTitle or setMessage after the view exists does
        // not change what is shown.
        titleView.setText(this.title);
        messageView.setText(message);
        sureView.setText(sureText);

        if (!showCancel){
            rootView.findViewById(R.id.line).setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        }

        // This runs from onCreateView, which relies on DialogFragment having created the dialog
        // before inflating the view, so getDialog() is not null.
        setupDialog();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSureListener(OnSureListener sureListener) {
        this.sureListener = sureListener;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm only calls the listener, so the dialog stays open unless the listener
            // dismisses it; with no listener the click does nothing.
            case R.id.tv_sure:
                if (sureListener != null) {
                    sureListener.onSure(this);
                }
                break;
            case R.id.tv_cancle:
                // When a cancel listener is set, it owns dismissing the dialog; otherwise the
                // cancel click simply dismisses it.
                if (cancelListener != null) {
                    cancelListener.onCancel(this);
                } else {
                    this.dismiss();
                }
                break;

        }
    }

    public interface OnSureListener {

        void onSure(AlertDialogFragment alertNormalDialog);
    }

    /**
     * A fluent collector of dialog settings: each setter returns this, and each build call
     * produces a fresh fragment.
     */
    public static class Builder {


        private final Context context;

        private String title;
        private String message;
        private boolean cancelable = true;
        private boolean showCancel = true;
        private  OnSureListener sureListener;
        private  OnCancelListener cancelListener;
        private String sureText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSureListener(OnSureListener clickListener) {

            this.sureListener = clickListener;
            return this;
        }

        public Builder setCancelListener(OnCancelListener clickListener) {
            this.cancelListener = clickListener;
            return this;
        }

        public AlertDialogFragment build() {

            AlertDialogFragment normalDialog = new AlertDialogFragment();
            normalDialog.setContext(context);
            normalDialog.setTitle(title);
            normalDialog.setMessage(message);
            // A null or empty sureText falls back to a fixed default label.
            normalDialog.setSureText(StringUtils2.isNotEmpty(sureText) ? sureText : "\u786e\u5b9a");
            normalDialog.setCancelListener(cancelListener);
            normalDialog.setSureListener(sureListener);
            normalDialog.setShowCancel(showCancel);
            // This setter is named apart from DialogFragment's own setCancelable and only sets the
            // field that setupDialog reads.
            normalDialog.setDialogCancelable(cancelable);

            return normalDialog;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

    }

    public void setMessage(String message) {
        this.message = message;
    }


    public void setSureText(String sureText) {
        this.sureText = sureText;
    }

    private void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    private void setupDialog() {

        // One flag drives both whether the dialog can be cancelled and whether a touch outside
        // closes it.
        getDialog().setCancelable(this.cancelable);

        // 点击外部区域是否消失
        getDialog().setCanceledOnTouchOutside(this.cancelable);

        // 处理拦截返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Returning true consumes the key event, so when cancelable is false a back press is
            // swallowed.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // 按返回键时候
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 根据cancelable决定是否拦截
                    return !cancelable;
                }

                // 响应系统默认
                return false;
            }
        });
    }

    public void setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }


    public interface OnCancelListener {

        void onCancel(AlertDialogFragment alertNormalDialog);
    }
}
