/*
 * Shows a centred dialog with a title, a message and up to two buttons, set up through the nested
 * Builder. Builder.build copies its settings into a new fragment through the setters. onCreateView
 * then inflates the layout, and bindViews copies those stored values into the views and routes
 * both buttons to onClick. onStart sizes the window once the view exists. onClick passes a press
 * to the matching listener, or dismisses the dialog when no listener is set.
 */
package com.cn.rentatix.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cn.rentatix.R;

public class AlertDialogFragment extends DialogFragment implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private TextView sureView;
    private TextView cancelView;
    private TextView messageView;
    private String title;
    private String message;
    private String sureText;
    /**
     * Optional. When it is set, the listener receives the fragment and decides whether to dismiss
     * it, because onClick then does not dismiss.
     */
    private AlertDialogFragment.SureListener sureListener;
    private AlertDialogFragment.CancelListener cancelListener;
    /**
     * Button visibility flags. They start true and are read only once, in bindViews.
     */
    boolean showCancel=true;
    boolean showSure=true;
    /**
     * When false, bindViews turns off cancelling by touching outside the dialog and consumes the
     * back key.
     */
    private boolean cancelable=true;

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the style resource changes the look.
        this.setStyle(STYLE_NORMAL, R.style.AlertActivity_AlertStyle);
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The stored fields are copied into the views here, so every setter must be called before
        // the fragment is shown. Later calls change only the fields, not the text on screen.
        final View view = inflater.inflate(R.layout.hanyin_dialog_connect_faild, container);
        this.bindViews(view);
        return view;
    }

    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Window attributes are set before super.onStart shows the dialog. Width is 75% of the screen,
     * e.g. 1080 px wide gives 810 px. Height wraps the content.
     */
    public void onStart() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // getDialog is non-null here, because onStart runs after DialogFragment has created its
        // dialog.
        final Window dialogWindow = this.getDialog().getWindow();
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.75D);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        super.onStart();
    }

    /**
     * Finds the four TextViews by id, fills them from the stored fields and applies the visibility
     * and cancel flags. A null title or message shows as empty text.
     */
    private void bindViews(final View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        sureView = (TextView) view.findViewById(R.id.tv_sure);
        cancelView = (TextView) view.findViewById(R.id.tv_cancle_1);
        messageView=(TextView)view.findViewById(R.id.tv_msg);
        this.sureView.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);
        this.titleView.setText(this.title);
        this.messageView.setText(this.message);
        this.sureView.setText(this.sureText);
        if (showCancel) {
            cancelView.setVisibility(View.VISIBLE);
        }else{
            // GONE removes the hidden button from the layout, so it takes up no space.
            cancelView.setVisibility(View.GONE);
        }
        if(showSure){
            sureView.setVisibility(View.VISIBLE);
        }else{
            sureView.setVisibility(View.GONE);
        }
        if(!cancelable){
            // getDialog already returns the dialog here, because DialogFragment creates its dialog
            // before it inflates the view.
            this.getDialog().setCancelable(false);
            this.getDialog().setCanceledOnTouchOutside(false);
            // Returns true only for the back key. That consumes the key, so the dialog stays open.
            // Every other key returns false and keeps its normal handling.
            this.getDialog().setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if( keyCode == KeyEvent.KEYCODE_BACK){
                        return true;
                    }else{
                        return false;
                    }
                }
            });
        }
    }

    public void setContext(final Context context) {
        this.context = context;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setSureListener(final AlertDialogFragment.SureListener sureListener) {
        this.sureListener = sureListener;
    }

    public void setCancelListener(final AlertDialogFragment.CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Chooses the action by view id. A click on any other view does nothing.
     */
    public void onClick(final View view) {
        if (view.getId() == R.id.tv_cancle_1) {
            if (this.cancelListener != null) {
                this.cancelListener.onCancel(this);
            } else {
                this.dismiss();
            }
        } else if (view.getId() == R.id.tv_sure) {
            if (this.sureListener != null) {
                this.sureListener.onSure(this);
            } else {
                this.dismiss();
            }
        }

    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setSureText(final String sureText) {
        this.sureText = sureText;
    }

    /**
     * Private. Only the enclosing Builder sets this flag and the two visibility flags, and it does
     * so inside build.
     */
    private void setDialogCancelable(final boolean cancelable) {
        this.cancelable = cancelable;
    }

    private void setShowCancel(final boolean showCancel) {
        this.showCancel = showCancel;
    }

    private void setShowSure(final boolean showSure) {
        this.showSure = showSure;
    }


    /**
     * sure接口
     */
    public interface SureListener {
        void onSure(AlertDialogFragment dialog);
    }

    /**
     * cancel接口
     */
    public interface CancelListener {
        void onCancel(AlertDialogFragment dialog);
    }

    /**
     * Builder
     */
    public static class Builder {
        /**
         * Holds the settings until build is called. Strings and listeners start null, and the
         * three flags start true.
         */
        private final Context context;
        private String title;
        private String message;
        private String sureText;
        private SureListener sureListener;
        private CancelListener cancelListener;
        boolean showCancel=true;
        boolean showSure=true;
        private boolean cancelable=true;

        public Builder(final Context context) {
            this.context = context;
        }

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public Builder setSureListener(final AlertDialogFragment.SureListener sureListener) {
            this.sureListener = sureListener;
            return this;
        }

        /**
         * Creates a new fragment on each call and copies every setting into it. A null or empty
         * sureText becomes a fixed default label. This Builder has no setter for the cancel
         * listener or for showSure, so build passes null and true, and the cancel button then just
         * dismisses.
         */
        public AlertDialogFragment build() {
            final AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setContext(this.context);
            dialog.setTitle(this.title);
            dialog.setMessage(this.message);
            dialog.setSureText(!TextUtils.isEmpty(this.sureText) ? this.sureText : "确定");
            dialog.setCancelListener(this.cancelListener);
            dialog.setSureListener(this.sureListener);
            dialog.setShowSure(showSure);
            dialog.setShowCancel(showCancel);
            dialog.setDialogCancelable(cancelable);
            return dialog;
        }

        public Builder setMessage(final String message) {
            this.message = message;
            return this;
        }

        public Builder setSureText(final String sureText) {
            this.sureText = sureText;
            return this;
        }

        public Builder setShowCancel(final boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        public Builder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
