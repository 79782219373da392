/*
 * Binds XcbaCysfdAddActivity's back image and save button from the source view and routes clicks
 * on both to onViewClicked(View); unbind clears the fields and listeners again.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class XcbaCysfdAddActivity_ViewBinding implements Unbinder {
    private XcbaCysfdAddActivity target;

    private View imgBackView;
    private View btnAddView;

    public XcbaCysfdAddActivity_ViewBinding(final XcbaCysfdAddActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        // The debouncing listener ignores a second tap that lands before it re-enables itself on
        // the main thread, so a double tap on save does not send the request twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onViewClicked'");
        target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
        btnAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        XcbaCysfdAddActivity target = this.target;
        // target also serves as the bound flag: null means unbind already ran, and a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.btnAdd = null;

        // Clearing each listener drops the anonymous listener objects that capture the activity.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        btnAddView.setOnClickListener(null);
        btnAddView = null;
    }
}
