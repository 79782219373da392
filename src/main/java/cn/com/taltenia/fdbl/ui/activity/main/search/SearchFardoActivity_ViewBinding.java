/*
 * Connects SearchFardoActivity's views: it fills edSearch and recyclerView from the given source
 * view and routes clicks on the cancel view to onClick through a debouncing listener. Each lookup
 * fails at construction if its id is missing. unbind clears both fields and the click listener,
 * and a second unbind throws.
 */
package cn.com.taltenia.fdbl.ui.activity.main.search;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class SearchFardoActivity_ViewBinding implements Unbinder {
  private SearchFardoActivity target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View cancelView;

  public SearchFardoActivity_ViewBinding(final SearchFardoActivity target, View source) {
    this.target = target;

    target.edSearch = Utils.findRequiredViewAsType(source, R.id.et_law_search, "field 'edSearch'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.vg_cancle, "method 'onClick'");
    cancelView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so a quick double tap calls
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchFardoActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.edSearch = null;
    target.recyclerView = null;

    // Removing the listener drops its reference to the activity along with the cleared fields.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
