/*
 * Binds the footer holder's vgTitle to the vg_header_title view at construction and sets it to
 * null again in unbind. Because the first unbind also drops the target, a second call throws
 * IllegalStateException.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class RcyXcbaHeadRecyclerViewAdapter$FootViewHolder_ViewBinding implements Unbinder {
  private RcyXcbaHeadRecyclerViewAdapter.FootViewHolder target;

  public RcyXcbaHeadRecyclerViewAdapter$FootViewHolder_ViewBinding(
      RcyXcbaHeadRecyclerViewAdapter.FootViewHolder target, View source) {
    this.target = target;

    target.vgTitle = Utils.findRequiredViewAsType(source, R.id.vg_header_title, "field 'vgTitle'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    RcyXcbaHeadRecyclerViewAdapter.FootViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgTitle = null;
  }
}
