/*
 * Shows a centred dialog with a title, a radio group for the connection type, and confirm and
 * cancel buttons. Builder.build copies its settings into a new fragment through the setters.
 * onCreateView inflates the layout, and bindViews copies the title and button text into the views
 * and wires both buttons to onClick. onStart sizes the window. On confirm, onClick turns the
 * checked radio button into a ConnectType code and passes it to the listener.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cn.rentatix.ConnectType;
import com.cn.rentatix.R;

public class RadioDialogFragment extends DialogFragment implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private TextView sureView;
    private TextView cancelView;
    private String title;
    private String message;
    private String sureText;
    private RadioGroup radioGroup;
    /**
     * When null, a confirm click only dismisses the dialog and no selection is reported.
     */
    private RadioDialogFragment.RadioSelectListener radioListener;
    private RadioDialogFragment.CancelListener cancelListener;
    /**
     * Visibility flags. They default to true and are read once, in bindViews.
     */
    boolean showCancel=true;
    boolean showSure=true;
    /**
     * When false, bindViews turns off outside-touch cancelling and consumes the back key.
     */
    private boolean cancelable=true;

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the style resource is customised.
        this.setStyle(STYLE_NORMAL, R.style.AlertActivity_AlertStyle);
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // bindViews runs during inflation, so the setters must be called before the fragment is
        // shown. Later calls do not change the views.
        final View view = inflater.inflate(R.layout.hanyin_dialog_radio, container);
        this.bindViews(view);
        return view;
    }

    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Set before super.onStart displays the window. Width is three quarters of screen width, e.g.
     * 1080 px gives 810 px. Height wraps the content.
     */
    public void onStart() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // getDialog is non-null here, because onStart follows creation of the dialog.
        final Window dialogWindow = this.getDialog().getWindow();
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.75D);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        super.onStart();
    }

    /**
     * Finds the title, button and radio group views by id. It fills the title and confirm text,
     * where null shows as empty text, then applies the visibility and cancel flags. The stored
     * message is not shown in any view.
     */
    private void bindViews(final View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        sureView = (TextView) view.findViewById(R.id.tv_sure);
        cancelView = (TextView) view.findViewById(R.id.tv_cancle_1);
        radioGroup=(RadioGroup)view.findViewById(R.id.rg_connect_type);
        this.sureView.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);
        this.titleView.setText(this.title);
        this.sureView.setText(this.sureText);
        if (showCancel) {
            cancelView.setVisibility(View.VISIBLE);
        }else{
            cancelView.setVisibility(View.GONE);
        }
        if(showSure){
            sureView.setVisibility(View.VISIBLE);
        }else{
            // GONE removes the hidden button from the layout entirely.
            sureView.setVisibility(View.GONE);
        }

        if(!cancelable){
            // The dialog already exists here, because DialogFragment creates it before
            // onCreateView.
            this.getDialog().setCancelable(false);
            this.getDialog().setCanceledOnTouchOutside(false);
            // Returns true only for the back key, which consumes it so the dialog stays open. All
            // other keys return false.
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

    public void setRadioListener(final RadioDialogFragment.RadioSelectListener radioListener) {
        this.radioListener = radioListener;
    }

    public void setCancelListener(final RadioDialogFragment.CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Chooses the action by view id. A listener that is set must dismiss the fragment itself.
     * Without a listener, the press dismisses the dialog.
     */
    public void onClick(final View view) {
        if (view.getId() == R.id.tv_cancle_1) {
            if (this.cancelListener != null) {
                this.cancelListener.onCancel(this);
            } else {
                this.dismiss();
            }
        } else if (view.getId() == R.id.tv_sure) {
            if (this.radioListener != null) {
                // Any checked id other than rb_usb maps to TYPE_DEFAULT, including -1 when nothing
                // is checked. For example, with rb_usb checked the listener gets 2; with no button
                // checked it gets 1.
                int whichRadio=ConnectType.TYPE_DEFAULT;
                if(radioGroup.getCheckedRadioButtonId()==R.id.rb_usb){
                    whichRadio=ConnectType.TYPE_USB;
                }
                this.radioListener.onSelect(this,whichRadio);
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
     * Private. Only the enclosing Builder changes this flag and the visibility flags, during
     * build.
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
     * radio选择接口
     */
    public interface RadioSelectListener {
        void onSelect(RadioDialogFragment dialog, int whichRadio);
    }

    /**
     * cancel接口
     */
    public interface CancelListener {
        void onCancel(RadioDialogFragment dialog);
    }

    /**
     * Builder
     */
    public static class Builder {
        /**
         * Stores the settings until build. Strings and listeners start null, and the three flags
         * start true.
         */
        private final Context context;
        private String title;
        private String message;
        private String sureText;
        private RadioSelectListener radioListener;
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

        public Builder setRadioListener(final RadioSelectListener radioListener) {
            this.radioListener = radioListener;
            return this;
        }

        /**
         * Creates a new fragment on each call. A null or empty sureText becomes the fixed default
         * label. This Builder has no cancel listener, message, sure text or visibility setters, so
         * build passes their defaults: null, null, the default label, and true for both flags.
         */
        public RadioDialogFragment build() {
            final RadioDialogFragment dialog = new RadioDialogFragment();
            dialog.setContext(this.context);
            dialog.setTitle(this.title);
            dialog.setMessage(this.message);
            dialog.setSureText(!TextUtils.isEmpty(this.sureText) ? this.sureText : "确定");
            dialog.setCancelListener(this.cancelListener);
            dialog.setRadioListener(this.radioListener);
            dialog.setShowSure(showSure);
            dialog.setShowCancel(showCancel);
            dialog.setDialogCancelable(cancelable);
            return dialog;
        }

        public Builder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }

}
