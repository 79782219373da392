/*
 * Binds XcbaFujianPdfActivity's back and print images from the source view and sends clicks on
 * either to onViewClicked(View), which chooses between finishing and printing by view id; unbind
 * reverses the binding.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class XcbaFujianPdfActivity_ViewBinding implements Unbinder {
    private XcbaFujianPdfActivity target;

    private View btnBackView;
    private View btnPrintView;

    public XcbaFujianPdfActivity_ViewBinding(final XcbaFujianPdfActivity target, View source) {
        this.target = target;

        View view;
        // If btn_back or btn_print is missing from the layout, findRequiredView throws with the
        // field and method named in its message.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
        target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_print, "field 'btnPrint' and method 'onViewClicked'");
        target.btnPrint = Utils.castView(view, R.id.btn_print, "field 'btnPrint'", ImageView.class);
        btnPrintView = view;
        // The debouncing listener ignores a tap that comes before it re-enables itself on the main
        // thread, so a double tap on print does not launch the printer app twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        XcbaFujianPdfActivity target = this.target;
        // A repeated unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.btnPrint = null;

        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnPrintView.setOnClickListener(null);
        btnPrintView = null;
    }
}
