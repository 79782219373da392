/*
 * Connects the six view fields of InviteFrament to views found by id in the inflated layout, and
 * clears them again. The constructor looks up each id with findRequiredViewAsType, which fails
 * with a message naming the field if the view is missing or has another type. unbind nulls the
 * same fields.
 */
package cn.com.taltenia.fdbl.ui.activity.main.ranking;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class InviteFrament_ViewBinding implements Unbinder {
  private InviteFrament target;

  public InviteFrament_ViewBinding(InviteFrament target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerViewHead = Utils.findRequiredViewAsType(source, R.id.recyclerView_head, "field 'mRecyclerViewHead'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SmartRefreshLayout.class);
    target.mVgNoData = Utils.findRequiredViewAsType(source, R.id.vg_nodata, "field 'mVgNoData'", ViewGroup.class);
    target.mTvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'mTvBottom'", TextView.class);
    target.mTvNoDataInvite = Utils.findRequiredViewAsType(source, R.id.tv_nodadata_invite, "field 'mTvNoDataInvite'", TextView.class);
  }

  @Override
  public void unbind() {
    InviteFrament target = this.target;
    // target is cleared before the fields, so a second unbind throws here instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRecyclerViewHead = null;
    target.mRefresh = null;
    target.mVgNoData = null;
    target.mTvBottom = null;
    target.mTvNoDataInvite = null;
  }
}
