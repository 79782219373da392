/*
 * Binds XcbaMoreFujianActivity's back ImageView, whose clicks go to onViewClicked, and its
 * attachment RecyclerView, which gets no click listener. unbind clears both fields and the back
 * listener, and throws if called a second time.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class XcbaMoreFujianActivity_ViewBinding implements Unbinder {
  private XcbaMoreFujianActivity target;

  private View viewImgBack;

  public XcbaMoreFujianActivity_ViewBinding(final XcbaMoreFujianActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType looks up and casts in one step; no view is kept because there is no
    // listener to remove.
    target.mRcyBlFujian = Utils.findRequiredViewAsType(source, R.id.rcy_sfd_list, "field 'mRcyBlFujian'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    XcbaMoreFujianActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.mRcyBlFujian = null;

    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
