/*
 * Binds and clears the view fields of an XfCauseBinder view holder. The constructor looks up the
 * nested list, the wrapper group and the title in the inflated item, and it fails if any of them
 * is missing. unbind drops all three so the holder releases those views.
 */
package cn.com.taltenia.fdbl.ui.activity.record.cause;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class XfCauseBinder$ViewHolder_ViewBinding implements Unbinder {
  private XfCauseBinder.ViewHolder target;

  public XfCauseBinder$ViewHolder_ViewBinding(XfCauseBinder.ViewHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.vgCyay = Utils.findRequiredViewAsType(source, R.id.vg_cyay, "field 'vgCyay'", ViewGroup.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  public void unbind() {
    XfCauseBinder.ViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.vgCyay = null;
    target.tv_title = null;
  }
}
