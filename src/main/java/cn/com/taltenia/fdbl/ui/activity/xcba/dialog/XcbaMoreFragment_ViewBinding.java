/*
 * Connects XcbaMoreFragment's five bound TextViews to the inflated layout and sends clicks on each
 * of them to its onViewClicked. The constructor looks up each required view by id, casts it into
 * the fragment's field, and keeps it in a local field for later unbinding. unbind clears the
 * fragment fields and the listeners, and may be called only once.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class XcbaMoreFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private XcbaMoreFragment target;

  private View viewDysz;

  private View viewDyws;

  private View viewCysfd;

  private View viewScbl;

  private View viewFj;

  public XcbaMoreFragment_ViewBinding(final XcbaMoreFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.btn_dysz, "field 'btnDysz' and method 'onViewClicked'");
    target.btnDysz = Utils.castView(view, R.id.btn_dysz, "field 'btnDysz'", TextView.class);
    viewDysz = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the first
    // one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dyws, "field 'btnDyws' and method 'onViewClicked'");
    target.btnDyws = Utils.castView(view, R.id.btn_dyws, "field 'btnDyws'", TextView.class);
    viewDyws = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The btn_cysfd view is stored in the field named btnDcws.
    view = Utils.findRequiredView(source, R.id.btn_cysfd, "field 'btnDcws' and method 'onViewClicked'");
    target.btnDcws = Utils.castView(view, R.id.btn_cysfd, "field 'btnDcws'", TextView.class);
    viewCysfd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_scbl, "field 'btnScbl' and method 'onViewClicked'");
    target.btnScbl = Utils.castView(view, R.id.btn_scbl, "field 'btnScbl'", TextView.class);
    viewScbl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fj, "field 'btnFujian' and method 'onViewClicked'");
    target.btnFujian = Utils.castView(view, R.id.tv_fj, "field 'btnFujian'", TextView.class);
    viewFj = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    XcbaMoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners lets the views and the fragment be collected
    // independently.
    target.btnDysz = null;
    target.btnDyws = null;
    target.btnDcws = null;
    target.btnScbl = null;
    target.btnFujian = null;

    // Listeners are removed through the saved views because the fragment fields have already been
    // nulled above.
    viewDysz.setOnClickListener(null);
    viewDysz = null;
    viewDyws.setOnClickListener(null);
    viewDyws = null;
    viewCysfd.setOnClickListener(null);
    viewCysfd = null;
    viewScbl.setOnClickListener(null);
    viewScbl = null;
    viewFj.setOnClickListener(null);
    viewFj = null;
  }
}
