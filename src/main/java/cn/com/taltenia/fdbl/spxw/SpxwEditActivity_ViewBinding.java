/*
 * Links the edit activity's view fields to views found under the given root view. It routes clicks
 * on the four clickable views to onViewClicked, and unbind undoes all of this.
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

public class SpxwEditActivity_ViewBinding implements Unbinder {
    /**
     * Kept until unbind. A second unbind call finds it null and throws.
     */
    private SpxwEditActivity target;
    /**
     * These four view references exist only so that unbind can remove their click listeners.
     */
    private View rbBaseView;
    private View rbContentView;
    private View imgBackView;
    private View tvSaveView;

    public SpxwEditActivity_ViewBinding(SpxwEditActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and the description string names the
        // field and method in the error message.
        view = Utils.findRequiredView(source, R.id.rb_base, "field 'mRbBase' and method 'onViewClicked'");
        target.mRbBase = Utils.castView(view, R.id.rb_base, "field 'mRbBase'", RadioButton.class);
        rbBaseView = view;
        // ButterKnife's debouncing listener is shared by all of these listeners: after one click
        // is handled, further clicks are ignored until the main thread has run once more. A fast
        // double tap therefore reaches onViewClicked only once.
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
        // These two views have no click handler, so they are only looked up and cast.
        target.tvTopName = Utils.findRequiredViewAsType(source, R.id.tv_top_name, "field 'tvTopName'", TextView.class);
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SpxwEditActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a repeated unbind is detected by the check
        // above.
        this.target = null;

        target.mRbBase = null;
        target.mRbContent = null;
        target.imgBack = null;
        target.tvSave = null;
        target.tvTopName = null;
        target.rlTop = null;

        // Removing the listeners stops the views from holding references to the activity after
        // unbind.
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
