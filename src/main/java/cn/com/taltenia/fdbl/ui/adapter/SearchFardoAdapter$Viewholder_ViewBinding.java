/*
 * Finds the tv_content TextView in a SearchFardoAdapter.Viewholder's view, assigns it to
 * tvContent, and nulls it in unbind. A second unbind throws IllegalStateException because target
 * is already cleared.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class SearchFardoAdapter$Viewholder_ViewBinding implements Unbinder {
  private SearchFardoAdapter.Viewholder target;

  @UiThread
  public SearchFardoAdapter$Viewholder_ViewBinding(SearchFardoAdapter.Viewholder target,
      View source) {
    this.target = target;

    // Throws, naming tvContent, if item_search has no tv_content or that view is not a TextView.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFardoAdapter.Viewholder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
  }
}
