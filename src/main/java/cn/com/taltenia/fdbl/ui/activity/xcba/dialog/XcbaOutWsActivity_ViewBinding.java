/*
 * Wires XcbaOutWsActivity's back button, path text view and export button to their fields, and
 * sends clicks on each of them to onViewClicked. The constructor requires every id to be present
 * in the layout. unbind nulls the three fields, removes the three listeners, and throws if the
 * bindings were already cleared.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class XcbaOutWsActivity_ViewBinding implements Unbinder {
  private XcbaOutWsActivity target;

  private View viewImgBack;

  private View viewTvPath;

  private View viewBtnOutput;

  public XcbaOutWsActivity_ViewBinding(final XcbaOutWsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The path TextView both shows the output folder and is clickable, so it gets a listener just
    // like the buttons.
    view = Utils.findRequiredView(source, R.id.tv_path, "field 'mTvOutPath' and method 'onViewClicked'");
    target.mTvOutPath = Utils.castView(view, R.id.tv_path, "field 'mTvOutPath'", TextView.class);
    viewTvPath = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_output, "field 'btnOutput' and method 'onViewClicked'");
    target.btnOutput = Utils.castView(view, R.id.btn_output, "field 'btnOutput'", Button.class);
    viewBtnOutput = view;
    // Clicks are debounced here, so a second tap on export before the first is handled is ignored,
    // on top of FastClickGuard in the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    XcbaOutWsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.mTvOutPath = null;
    target.btnOutput = null;

    // Listeners are removed through the saved views because the activity fields are already null.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewTvPath.setOnClickListener(null);
    viewTvPath = null;
    viewBtnOutput.setOnClickListener(null);
    viewBtnOutput = null;
  }
}
