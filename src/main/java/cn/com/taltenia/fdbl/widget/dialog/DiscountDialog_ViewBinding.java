/*
 * Assigns DiscountDialog's close and promotional ImageViews by id from the dialog's decor view,
 * and fails at bind time if either is missing; unbind sets both to null and throws if called
 * again.
 */
package cn.com.taltenia.fdbl.widget.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class DiscountDialog_ViewBinding implements Unbinder {
  private DiscountDialog target;

  public DiscountDialog_ViewBinding(DiscountDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public DiscountDialog_ViewBinding(DiscountDialog target, View source) {
    this.target = target;

    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
    target.imgDiscount = Utils.findRequiredViewAsType(source, R.id.img_discount, "field 'imgDiscount'", ImageView.class);
  }

  @Override
  public void unbind() {
    DiscountDialog target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClose = null;
    target.imgDiscount = null;
  }
}
