/*
 * Connects XcbaPrintSetActivity's three annotated views to a layout: the constructor finds each
 * required view in source, stores it in the activity's field and routes its clicks through a
 * debouncing listener to onViewClicked. unbind reverses this, nulling the fields and detaching the
 * listeners, and may run only once.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class XcbaPrintSetActivity_ViewBinding implements Unbinder {
    private XcbaPrintSetActivity target;
    /**
     * Each clickable view is kept here so unbind can detach its listener after the target's fields
     * are nulled.
     */
    private View btnBackView;
    private View btnSaveView;
    private View tvLanguageView;

    public XcbaPrintSetActivity_ViewBinding(XcbaPrintSetActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source; the description names the field
        // and method that needed it.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
        target.btnBack = Utils.findRequiredViewAsType(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
        btnBackView = view;
        // The debouncing listener drops a click that arrives before an earlier one is handled. It
        // passes the view to onViewClicked, which dispatches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
        target.btnSave = Utils.findRequiredViewAsType(view, R.id.btn_save, "field 'btnSave'", TextView.class);
        btnSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_language, "field 'mTvLanguage' and method 'onViewClicked'");
        target.mTvLanguage = Utils.findRequiredViewAsType(view, R.id.tv_language, "field 'mTvLanguage'", TextView.class);
        tvLanguageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        XcbaPrintSetActivity target = this.target;
        // A second unbind throws, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.btnSave = null;
        target.mTvLanguage = null;

        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
        tvLanguageView.setOnClickListener(null);
        tvLanguageView = null;
    }
}
