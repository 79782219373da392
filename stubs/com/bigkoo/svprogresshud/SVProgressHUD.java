// Stand-in for bigkoo SVProgressHUD (com.bigkoo.svprogresshud, not served): a small dialog with a
// spinner and a status text. Info/success/error statuses show their text and close by themselves
// after a delay (1 s, or the duration given).
package com.bigkoo.svprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.svprogresshud.listener.OnDismissListener;

public class SVProgressHUD {
    public enum SVProgressHUDMaskType {
        None, Clear, Black, Gradient, ClearCancel, BlackCancel, GradientCancel
    }

    private static final int DISMISS_DELAYED = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = this::dismiss;
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView statusText;
    private OnDismissListener onDismissListener;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    private void ensureDialog() {
        if (dialog != null) {
            return;
        }
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(0xCC000000);
        progressBar = new ProgressBar(context);
        box.addView(progressBar);
        statusText = new TextView(context);
        statusText.setTextColor(Color.WHITE);
        statusText.setGravity(Gravity.CENTER);
        box.addView(statusText);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(dismissTask);
            if (onDismissListener != null) {
                onDismissListener.onDismiss(SVProgressHUD.this);
            }
        });
    }

    private void showStatus(String status, SVProgressHUDMaskType maskType, boolean spinning, int autoDismissMs) {
        ensureDialog();
        handler.removeCallbacks(dismissTask);
        // Info, success and error differ only by their default delay here. None shows an icon,
        // while the library shows a status image in place of the spinner.
        progressBar.setVisibility(spinning ? View.VISIBLE : View.GONE);
        statusText.setText(status);
        statusText.setVisibility(status == null || status.isEmpty() ? View.GONE : View.VISIBLE);
        // All mask types other than the Cancel ones give the same non-cancelable dialog here. The
        // library draws a different background mask for each type.
        boolean cancelable = maskType == SVProgressHUDMaskType.ClearCancel
                || maskType == SVProgressHUDMaskType.BlackCancel
                || maskType == SVProgressHUDMaskType.GradientCancel;
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        if (autoDismissMs > 0) {
            handler.postDelayed(dismissTask, autoDismissMs);
        }
    }

    public void show() {
        showStatus(null, SVProgressHUDMaskType.Black, true, 0);
    }

    public void showWithStatus(String status) {
        showStatus(status, SVProgressHUDMaskType.Black, true, 0);
    }

    public void showWithStatus(String status, SVProgressHUDMaskType maskType) {
        showStatus(status, maskType, true, 0);
    }

    public void showInfoWithStatus(String status) {
        showStatus(status, SVProgressHUDMaskType.Black, false, DISMISS_DELAYED);
    }

    public void showInfoWithStatus(String status, SVProgressHUDMaskType maskType, int durationMs) {
        showStatus(status, maskType, false, durationMs);
    }

    public void showSuccessWithStatus(String status) {
        showStatus(status, SVProgressHUDMaskType.Black, false, DISMISS_DELAYED);
    }

    public void showSuccessWithStatus(String status, SVProgressHUDMaskType maskType, int durationMs) {
        showStatus(status, maskType, false, durationMs);
    }

    public void showErrorWithStatus(String status) {
        showStatus(status, SVProgressHUDMaskType.Black, false, DISMISS_DELAYED);
    }

    public void showErrorWithStatus(String status, SVProgressHUDMaskType maskType, int durationMs) {
        showStatus(status, maskType, false, durationMs);
    }

    public void setText(String text) {
        if (statusText != null) {
            statusText.setText(text);
            statusText.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /**
     * Closes at once here, the same as dismissImmediately, while the library's dismiss plays an
     * exit animation first.
     */
    public void dismiss() {
        dismissImmediately();
    }

    public void dismissImmediately() {
        handler.removeCallbacks(dismissTask);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
