/*
 * Looks up the position TextView in a ranking row and stores it in the holder's tvPosition,
 * failing at construction if the id is missing. unbind clears that field once, and a second unbind
 * throws.
 */
package cn.com.taltenia.fdbl.ui.activity.main.ranking;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class RankingBinder$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null afterwards marks the binding as cleared.
   */
  private RankingBinder.ViewHolder viewHolder;

  public RankingBinder$ViewHolder_ViewBinding(RankingBinder.ViewHolder viewHolder, View source) {
    this.viewHolder = viewHolder;
    viewHolder.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
  }

  @Override
  public void unbind() {
    RankingBinder.ViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.viewHolder = null;

    viewHolder.tvPosition = null;
  }
}
