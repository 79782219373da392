/*
 * Connects SpxwReadActivity to its layout. The constructor finds six required views by id and
 * stores each in a field on the activity. Taps on four of them, the two radio buttons, the back
 * image and the save text, go to the activity's single onViewClicked handler. This class keeps
 * references to those four views so that unbind can detach their listeners; unbind must run only
 * once, and it leaves the activity's view fields null.
 */
package cn.com.taltenia.fdbl.spxw;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

/**
 * 视频审讯详情查看页面
 */
public class SpxwReadActivity_ViewBinding implements Unbinder {
    /**
     * The target is set to null by unbind, which marks these bindings as cleared.
     */
    private SpxwReadActivity target;

    private View rbBaseView;
    private View rbContentView;
    private View imgBackView;
    private View tvSaveView;

    public SpxwReadActivity_ViewBinding(final SpxwReadActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and the description
        // string names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.rb_base, "field 'mRbBase' and method 'onViewClicked'");
        target.mRbBase = Utils.castView(view, R.id.rb_base, "field 'mRbBase'", RadioButton.class);
        rbBaseView = view;
        // DebouncingOnClickListener ignores clicks that arrive before an earlier accepted click
        // has been reset, so a quick double tap runs onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_content, "field 'mRbContent' and method 'onViewClicked'");
        target.mRbContent = Utils.castView(view, R.id.rb_content, "field 'mRbContent'", RadioButton.class);
        rbContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
        target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        tvSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These two views are only displayed and get no listener, so no view reference is kept for
        // them.
        target.tvTopName = Utils.findRequiredViewAsType(source, R.id.tv_top_name, "field 'tvTopName'", TextView.class);
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SpxwReadActivity target = this.target;
        // A null target means unbind already ran, so a second call fails loudly instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRbBase = null;
        target.mRbContent = null;
        target.imgBack = null;
        target.tvSave = null;
        target.tvTopName = null;
        target.rlTop = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // can no longer keep the activity reachable.
        rbBaseView.setOnClickListener(null);
        rbBaseView = null;
        rbContentView.setOnClickListener(null);
        rbContentView = null;
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        tvSaveView.setOnClickListener(null);
        tvSaveView = null;
    }
}
