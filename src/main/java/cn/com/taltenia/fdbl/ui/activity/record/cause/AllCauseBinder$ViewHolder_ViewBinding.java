/*
 * Binds and clears the view fields of an AllCauseBinder view holder. The constructor looks up the
 * nested list and the wrapper group in the inflated item and fails if either is absent. unbind
 * drops them so the holder no longer references those views.
 */
package cn.com.taltenia.fdbl.ui.activity.record.cause;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class AllCauseBinder$ViewHolder_ViewBinding implements Unbinder {
  private AllCauseBinder.ViewHolder target;

  public AllCauseBinder$ViewHolder_ViewBinding(AllCauseBinder.ViewHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.vgAllBinder = Utils.findRequiredViewAsType(source, R.id.vg_all_binder, "field 'vgAllBinder'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    AllCauseBinder.ViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.vgAllBinder = null;
  }
}
