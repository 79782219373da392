// Stand-in for bigkoo AlertView (com.bigkoo.alertview, not served): a plain android AlertDialog with
// the title, message, optional extra view, the items and a cancel button. Clicking an item calls the
// listener with its index (destructive items first, then the others); cancel calls it with -1.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style {
        ActionSheet,
        Alert
    }

    public static final int CANCELPOSITION = -1;

    private final String title;
    private final String msg;
    private final String cancel;
    private final List<String> items = new ArrayList<>();
    private final Context context;
    private final Style style;
    private final OnItemClickListener onItemClickListener;
    private View extView;
    private AlertDialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        if (destructive != null) {
            items.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }
        this.context = context;
        this.style = style;
        this.onItemClickListener = onItemClickListener;
    }

    public AlertView addExtView(View extView) {
        this.extView = extView;
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = build();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private AlertDialog build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        // Only an Alert with at most one item gets a message and a positive button; every other
        // case becomes a plain item list. The library instead slides its ActionSheet style up from
        // the bottom and lays Alert items out as buttons.
        if (style == Style.Alert && items.size() <= 1) {
            if (msg != null) {
                builder.setMessage(msg);
            }
            if (items.size() == 1) {
                builder.setPositiveButton(items.get(0), (d, which) -> onItemClick(0));
            }
        } else {
            if (msg != null && title == null) {
                builder.setTitle(msg);
            }
            builder.setItems(items.toArray(new String[0]), (d, which) -> onItemClick(which));
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, (d, which) -> onItemClick(CANCELPOSITION));
        }
        if (extView != null) {
            if (extView.getParent() instanceof ViewGroup) {
                ((ViewGroup) extView.getParent()).removeView(extView);
            }
            builder.setView(extView);
        }
        builder.setCancelable(false);
        return builder.create();
    }

    private void onItemClick(int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, position);
        }
        dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Closes at once here, the same as dismissImmediately, while the library's dismiss plays an
     * exit animation first.
     */
    public void dismiss() {
        dismissImmediately();
    }

    public void dismissImmediately() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
