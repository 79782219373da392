/*
 * Binds the item holder's edInput, imgClear and imgItem to the ed_input, img_clear and img_item
 * views at construction. Each lookup is a required view of a fixed type. unbind sets all three
 * back to null and drops the target, so calling it twice throws IllegalStateException.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class RcyXcbaHeadRecyclerViewAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private RcyXcbaHeadRecyclerViewAdapter.ItemViewHolder target;

  public RcyXcbaHeadRecyclerViewAdapter$ItemViewHolder_ViewBinding(
      RcyXcbaHeadRecyclerViewAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.edInput = Utils.findRequiredViewAsType(source, R.id.ed_input, "field 'edInput'", EditText.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    target.imgItem = Utils.findRequiredViewAsType(source, R.id.img_item, "field 'imgItem'", ImageView.class);
  }

  @Override
  public void unbind() {
    RcyXcbaHeadRecyclerViewAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edInput = null;
    target.imgClear = null;
    target.imgItem = null;
  }
}
