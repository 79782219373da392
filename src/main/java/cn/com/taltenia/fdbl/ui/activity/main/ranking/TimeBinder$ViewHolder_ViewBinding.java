/*
 * Looks up the inner RecyclerView of a time row and stores it in the holder's recyclerView,
 * failing at construction if the id is missing. unbind clears that field once, and a second unbind
 * throws.
 */
package cn.com.taltenia.fdbl.ui.activity.main.ranking;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class TimeBinder$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null afterwards marks the binding as cleared.
   */
  private TimeBinder.ViewHolder viewHolder;

  public TimeBinder$ViewHolder_ViewBinding(TimeBinder.ViewHolder viewHolder, View source) {
    this.viewHolder = viewHolder;
    viewHolder.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TimeBinder.ViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.viewHolder = null;

    viewHolder.recyclerView = null;
  }
}
