/*
 * Looks up XcbaCydzSearchActivity's back button, search field and list in the given source view,
 * stores them in the activity's fields, and sends back-button clicks to onViewClicked through a
 * debouncing listener; unbind undoes all of this.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class XcbaCydzSearchActivity_ViewBinding implements Unbinder {
    private XcbaCydzSearchActivity target;

    private View btnBackView;

    public XcbaCydzSearchActivity_ViewBinding(final XcbaCydzSearchActivity target, View source) {
        this.target = target;

        View view;
        // If the layout has no btn_back, findRequiredView fails with an exception that names this
        // field and method, so a layout change shows up at bind time.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
        target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'mEtSearch'", EditText.class);
        target.mRcySfd = Utils.findRequiredViewAsType(source, R.id.rcy_sfd_list, "field 'mRcySfd'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        XcbaCydzSearchActivity target = this.target;
        // A second unbind call throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.mEtSearch = null;
        target.mRcySfd = null;

        btnBackView.setOnClickListener(null);
        btnBackView = null;
    }
}
