/*
 * Finds the tv_item TextView in a GdAdaper.ViewHolder's view, assigns it to tvItem, and nulls it
 * again in unbind. A second unbind throws IllegalStateException because target is already cleared.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class GdAdaper$ViewHolder_ViewBinding implements Unbinder {
  private GdAdaper.ViewHolder target;

  @UiThread
  public GdAdaper$ViewHolder_ViewBinding(GdAdaper.ViewHolder target, View source) {
    this.target = target;

    // Throws, naming tvItem, if the layout lacks tv_item or that view is not a TextView.
    target.tvItem = Utils.findRequiredViewAsType(source, R.id.tv_item, "field 'tvItem'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GdAdaper.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItem = null;
  }
}
