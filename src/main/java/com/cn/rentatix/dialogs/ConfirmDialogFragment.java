/*
 * Shows a centred confirmation dialog with a title, a message, a confirm button and a cancel
 * button. Both buttons can have listeners. Builder.build copies its settings into a new fragment
 * through the setters. onCreateView inflates the layout, and bindViews copies the stored values
 * into the views once and wires both buttons to onClick. onStart sizes the window, and onClick
 * passes each press to the matching listener or dismisses the dialog when no listener is set.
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

public class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private TextView sureView;
    private TextView cancelView;
    private TextView messageView;
    private String title;
    private String message;
    private String sureText;
    /**
     * Either listener may be null. In that case the matching button only dismisses the dialog.
     */
    private SureListener sureListener;
    private CancelListener cancelListener;
    /**
     * Visibility flags. They start true and are applied only in bindViews.
     */
    boolean showCancel = true;
    boolean showSure = true;
    /**
     * When false, bindViews turns off cancelling by touching outside the dialog and consumes the
     * back key.
     */
    private boolean cancelable = true;

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style resource sets the appearance.
        this.setStyle(STYLE_NORMAL, R.style.AlertActivity_AlertStyle);
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The views are filled during inflation, so configuration must be finished before the
        // fragment is shown. Setters called later do not update the visible text.
        final View view = inflater.inflate(R.layout.hanyin_dialog_custom_alert, container);
        this.bindViews(view);
        return view;
    }

    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Attributes must be applied before super.onStart shows the window. Width is 75% of screen
     * width, e.g. 720 px gives 540 px. Height wraps the content.
     */
    public void onStart() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog exists at this point, because DialogFragment creates it before onStart.
        final Window dialogWindow = this.getDialog().getWindow();
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.75D);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        super.onStart();
    }

    /**
     * Finds the title, message and button TextViews by id and fills them from the stored fields. A
     * null string shows as empty text. It then applies the visibility and cancel flags.
     */
    private void bindViews(final View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        sureView = (TextView) view.findViewById(R.id.tv_sure);
        cancelView = (TextView) view.findViewById(R.id.tv_cancle_1);
        messageView = (TextView) view.findViewById(R.id.tv_msg);
        this.sureView.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);
        this.titleView.setText(this.title);
        this.messageView.setText(this.message);
        this.sureView.setText(this.sureText);
        if (showCancel) {
            cancelView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden button leaves no empty space.
            cancelView.setVisibility(View.GONE);
        }
        if (showSure) {
            sureView.setVisibility(View.VISIBLE);
        } else {
            sureView.setVisibility(View.GONE);
        }
        if (!cancelable) {
            // getDialog is non-null inside onCreateView, because DialogFragment builds the dialog
            // before it inflates the view.
            this.getDialog().setCancelable(false);
            this.getDialog().setCanceledOnTouchOutside(false);
            // Consumes only the back key by returning true, so pressing back does not close the
            // dialog. Other keys return false and are handled normally.
            this.getDialog().setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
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

    public void setSureListener(final SureListener sureListener) {
        this.sureListener = sureListener;
    }

    public void setCancelListener(final CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * A listener that is set receives this fragment and must dismiss it itself. Without a
     * listener, the press just dismisses the dialog. Views with other ids are ignored.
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
     * Private. Only the enclosing Builder changes this flag and the two visibility flags, during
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
     * sure接口
     */
    public interface SureListener {
        void onSure(ConfirmDialogFragment dialog);
    }

    /**
     * cancel接口
     */
    public interface CancelListener {
        void onCancel(ConfirmDialogFragment dialog);
    }

    /**
     * Builder
     */
    public static class Builder {
        /**
         * Collects the settings for build. Strings and listeners default to null, and the three
         * flags default to true.
         */
        private final Context context;
        private String title;
        private String message;
        private String sureText;
        private SureListener sureListener;
        private CancelListener cancelListener;
        boolean showCancel = true;
        boolean showSure = true;
        private boolean cancelable = true;

        public Builder(final Context context) {
            this.context = context;
        }

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public Builder setSureListener(final SureListener sureListener) {
            this.sureListener = sureListener;
            return this;
        }

        public Builder setCancelListener(final CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Returns a new fragment on each call. If sureText is null or empty, the fixed default
         * label is used instead. showSure has no Builder setter, so build always passes true for
         * it.
         */
        public ConfirmDialogFragment build() {
            final ConfirmDialogFragment dialog = new ConfirmDialogFragment();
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

        /**
         * Passing false makes bindViews hide the cancel button with GONE.
         */
        public Builder setShowCancel(final boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        /**
         * Passing false makes the dialog ignore outside touches and the back key, so only a button
         * can close it.
         */
        public Builder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
