/*
 * Binds UpdataPhoneActivity's layout views to its fields and sends clicks on the back icon, the
 * get-code text, and both confirm buttons to the activity's onViewClicked, which receives the
 * clicked view. The constructor looks up each view in source by id; a missing view or wrong type
 * fails there, with the given description in the error. The four clickable views are also kept
 * here so unbind can remove their listeners. unbind clears the activity's fields and listeners,
 * and it may run only once.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class UpdataPhoneActivity_ViewBinding implements Unbinder {
    private UpdataPhoneActivity target;

    /**
     * Kept separately from the activity's fields so unbind can detach listeners after those fields
     * have been nulled.
     */
    private View imgBackView;
    private View tvGetYzmView;
    private View btnConfirmView;
    private View btnSuccessConfirmView;

    public UpdataPhoneActivity_ViewBinding(final UpdataPhoneActivity target, View source) {
        this.target = target;

        View view;
        // The description string appears only in the error raised when the id is absent from
        // source, so it names both the field and the method that needed it.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        // ButterKnife's debouncing listener drops a click that arrives before the previous click's
        // re-enable has been posted back to the main thread, so a fast double tap reaches
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without a click handler are fetched and type-checked in one call and are not kept
        // in this class.
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etYzm = Utils.findRequiredViewAsType(source, R.id.et_yzm, "field 'etYzm'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_get_yzm, "field 'tvGetYzm' and method 'onViewClicked'");
        target.tvGetYzm = Utils.castView(view, R.id.tv_get_yzm, "field 'tvGetYzm'", TextView.class);
        tvGetYzmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        btnConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlUpdate = Utils.findRequiredViewAsType(source, R.id.rl_update, "field 'rlUpdate'", RelativeLayout.class);
        target.tvBindPhone = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone, "field 'tvBindPhone'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_success_confirm, "field 'btnSuccessConfirm' and method 'onViewClicked'");
        target.btnSuccessConfirm = Utils.castView(view, R.id.btn_success_confirm, "field 'btnSuccessConfirm'", Button.class);
        btnSuccessConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlUpdated = Utils.findRequiredViewAsType(source, R.id.rl_updated, "field 'rlUpdated'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        UpdataPhoneActivity target = this.target;
        // A null target marks bindings already cleared, so a second unbind throws instead of
        // running on nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.etPhone = null;
        target.etYzm = null;
        target.tvGetYzm = null;
        target.btnConfirm = null;
        target.rlUpdate = null;
        target.tvBindPhone = null;
        target.btnSuccessConfirm = null;
        target.rlUpdated = null;

        // Listeners are removed so the views no longer hold the anonymous listeners, which capture
        // target.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        tvGetYzmView.setOnClickListener(null);
        tvGetYzmView = null;
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;
        btnSuccessConfirmView.setOnClickListener(null);
        btnSuccessConfirmView = null;
    }
}
