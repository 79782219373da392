/*
 * Connects XcbaPrintShowActivity's back and print ImageViews to the layout and routes both their
 * clicks to onViewClicked. The constructor looks up each required view, casts it into the
 * activity's field and keeps it so unbind can detach the listener. unbind then clears those fields
 * and can run only once per binding.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class XcbaPrintShowActivity_ViewBinding implements Unbinder {
  private XcbaPrintShowActivity target;

  /**
   * Holds the btn_back view so unbind can remove its click listener.
   */
  private View view2131230785;

  /**
   * Holds the btn_print view so unbind can remove its click listener.
   */
  private View view2131230847;

  @UiThread
  public XcbaPrintShowActivity_ViewBinding(final XcbaPrintShowActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    view2131230785 = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so a quick double tap does not
    // reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_print, "field 'btnPrint' and method 'onViewClicked'");
    target.btnPrint = Utils.castView(view, R.id.btn_print, "field 'btnPrint'", ImageView.class);
    view2131230847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    XcbaPrintShowActivity target = this.target;
    // A second unbind on the same binding throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.btnPrint = null;

    view2131230785.setOnClickListener(null);
    view2131230785 = null;
    view2131230847.setOnClickListener(null);
    view2131230847 = null;
  }
}
