/*
 * Shows a centered modal dialog with a title, a message, a confirm button and an optional cancel
 * button. Builder collects the options, with the cancel button shown and cancelling allowed by
 * default, and build() copies them into a new fragment through its setters. The fragment reads
 * those fields only when its view is created, in onCreateView through bindViews, so they must be
 * set before the dialog is shown. Only the texts and the two flags go into the saved-state bundle
 * and come back in onCreate. onStart then sizes the window to three quarters of the screen width.
 */
package cn.com.taltenia.fdbl.system;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.utils.StringUtils;

/**
 * 普通对话框，自定义
 */
public class DialogNormal extends DialogFragment implements View.OnClickListener {
    private Context context;
    private String title;
    private String message;
    /**
     * When false, bindViews hides both the cancel button and its divider line.
     */
    private boolean showCancel;
    private String sureText;
    /**
     * Governs back-key, outside-touch and system cancelling together; see setupDialog.
     */
    private boolean allowCancel;
    private DialogNormal.CancelListener cancelListener;
    private ConfirmListener confirmListener;

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; a key changed in one place but not
     * the other silently loses that value on recreation.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_SURE_TEXT = "sureText";
    private static final String KEY_SHOW_CANCEL = "showCancel";
    private static final String KEY_ALLOW_CANCEL = "allowCancel";

    private TextView titleView;
    private TextView sureView;
    private TextView cancelView;
    private TextView msgView;

    /**
     * Called from the cancel button instead of the default dismiss, so an implementation that
     * wants the dialog closed must call dismiss itself.
     */
    public interface CancelListener {
        void onCancel(DialogNormal dialog);
    }

    public interface ConfirmListener {
        void onConfirm(DialogNormal dialog);
    }

    /**
     * Private, so showCancel is set only by Builder.build or restored from the bundle in onCreate.
     */
    private void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    /**
     * Runs from bindViews during onCreateView, and relies on DialogFragment having already created
     * the dialog at that point.
     */
    private void setupDialog() {
        //由 allowCancel 决定外部点击和返回键能否取消对话框
        getDialog().setCancelable(allowCancel);
        getDialog().setCanceledOnTouchOutside(allowCancel);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so when allowCancel is false back does
                // nothing; when true it returns false and the dialog's normal back handling
                // cancels it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return !allowCancel;
                } else {
                    // Keys other than back are never consumed here.
                    return false;
                }
            }
        });
    }

    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        sureView = (TextView) rootView.findViewById(R.id.tv_sure);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancle);
        msgView = (TextView) rootView.findViewById(R.id.tv_msg);

        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        titleView.setText(title);
        msgView.setText(message);
        sureView.setText(sureText);

        // With showCancel false only the confirm button remains, and the divider goes too so no
        // stray line is drawn.
        if (!showCancel) {
            rootView.findViewById(R.id.line).setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        }

        setupDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With a confirm listener set, the button never dismisses the dialog itself; the
            // listener has to do it. Without one, the button just closes the dialog.
            case R.id.tv_sure:
                if (null != confirmListener) {
                    confirmListener.onConfirm(this);
                } else {
                    this.dismiss();
                }
                break;
            case R.id.tv_cancle:
                if (null != cancelListener) {
                    cancelListener.onCancel(this);
                } else {
                    this.dismiss();
                }
                break;

        }
    }

    /**
     * Defaults mirror onCreate's bundle defaults: showCancel and allowCancel both start true.
     */
    public static class Builder {
        private String title;
        private String message;
        private boolean showCancel = true;
        private String sureText;
        private boolean allowCancel = true;
        private DialogNormal.CancelListener cancelListener;
        private ConfirmListener confirmListener;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public DialogNormal.Builder setCancelListener(DialogNormal.CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public DialogNormal.Builder setConfirmListener(DialogNormal.ConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public DialogNormal.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogNormal.Builder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        public DialogNormal.Builder setAllowCancel(boolean allowCancel) {
            this.allowCancel = allowCancel;
            return this;
        }

        public DialogNormal.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogNormal build() {
            DialogNormal dialog = new DialogNormal();
            dialog.setContext(this.context);
            dialog.setTitle(this.title);
            dialog.setMessage(this.message);
            // Builder.sureText is private and nothing in Builder assigns it, so the confirm label
            // is the fixed fallback whenever isNotEmpty rejects that unset value.
            dialog.setSureText(StringUtils.isNotEmpty(sureText) ? sureText : "确定");
            dialog.setCancelListener(this.cancelListener);
            dialog.setConfirmListener(this.confirmListener);
            dialog.setShowCancel(this.showCancel);
            dialog.setAllowCancel(this.allowCancel);
            return dialog;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSureText(String sureText) {
        this.sureText = sureText;
    }

    public void setCancelListener(DialogNormal.CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(DialogNormal.ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setAllowCancel(boolean allowCancel) {
        this.allowCancel = allowCancel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on first creation, so the fields keep the values the Builder set; non-null after
        // recreation, when the bundle values replace them.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            message = savedInstanceState.getString(KEY_MESSAGE);
            sureText = savedInstanceState.getString(KEY_SURE_TEXT);
            showCancel = savedInstanceState.getBoolean(KEY_SHOW_CANCEL, true);
            allowCancel = savedInstanceState.getBoolean(KEY_ALLOW_CANCEL, true);
        }
        // The style must be set here, before DialogFragment builds the dialog; setting it later
        // does not restyle an existing dialog.
        setStyle(STYLE_NORMAL, R.style.AlertActivity_AlertStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the inflated root; bindViews must run before returning because it fills the
        // texts and wires the clicks.
        View rootView = inflater.inflate(R.layout.dialog_normal_alert, container);
        bindViews(rootView);
        return rootView;
    }


    /**
     * Window attributes are set before super.onStart shows the dialog. Example: a screen 1080
     * pixels wide gives a width of (int)(1080 * 0.75) = 810, with height wrapping the content.
     */
    @Override
    public void onStart() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Window window = getDialog().getWindow();//设置dialog窗口大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_MESSAGE, message);
        outState.putString(KEY_SURE_TEXT, sureText);
        outState.putBoolean(KEY_SHOW_CANCEL, showCancel);
        outState.putBoolean(KEY_ALLOW_CANCEL, allowCancel);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


}
