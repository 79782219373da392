/*
 * Connects SpxwBaseFragment's view fields to the inflated layout and sends clicks on five views to
 * onViewClicked. The constructor finds each view by id through ButterKnife's Utils, which fails
 * when a view is missing or has another type. unbind undoes all of it: it nulls the fields and
 * removes the click listeners. It can succeed only once per binding.
 */
package cn.com.taltenia.fdbl.spxw;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.widget.ClearEditText;

public class SpxwBaseFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null target marks the bindings as already released.
   */
  private SpxwBaseFragment target;

  /**
   * This and the other clickable views below are kept only so unbind can remove their click
   * listeners.
   */
  private View zjlxView;

  private View zjhmButton;

  private View csrqView;

  private View xbView;

  private View mzView;

  public SpxwBaseFragment_ViewBinding(final SpxwBaseFragment target, View source) {
    this.target = target;

    View view;
    target.etXm = Utils.findRequiredViewAsType(source, R.id.et_xm, "field 'etXm'", EditText.class);
    // Found as a plain View first, because the same view is both cast into the field and given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_zjlx, "field 'tvZjlx' and method 'onViewClicked'");
    target.tvZjlx = Utils.castView(view, R.id.tv_zjlx, "field 'tvZjlx'", TextView.class);
    zjlxView = view;
    // DebouncingOnClickListener ignores a click that arrives while the previous one is still being
    // handled, so a quick double tap opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_zjhm, "field 'btnZjhm' and method 'onViewClicked'");
    target.btnZjhm = Utils.castView(view, R.id.btn_zjhm, "field 'btnZjhm'", ImageView.class);
    zjhmButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // No click binding: changes to this field reach the fragment through its text watcher.
    target.etZjhm = Utils.findRequiredViewAsType(source, R.id.et_zjhm, "field 'etZjhm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_csrq, "field 'tvCsrq' and method 'onViewClicked'");
    target.tvCsrq = Utils.castView(view, R.id.tv_csrq, "field 'tvCsrq'", TextView.class);
    csrqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_xb, "field 'tvXb' and method 'onViewClicked'");
    target.tvXb = Utils.castView(view, R.id.tv_xb, "field 'tvXb'", TextView.class);
    xbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etNl = Utils.findRequiredViewAsType(source, R.id.et_nl, "field 'etNl'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_mz, "field 'tvMz' and method 'onViewClicked'");
    target.tvMz = Utils.castView(view, R.id.tv_mz, "field 'tvMz'", TextView.class);
    mzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etHjd = Utils.findRequiredViewAsType(source, R.id.et_hjd, "field 'etHjd'", ClearEditText.class);
    target.etMj1 = Utils.findRequiredViewAsType(source, R.id.et_mj1, "field 'etMj1'", EditText.class);
    target.etMj2 = Utils.findRequiredViewAsType(source, R.id.et_mj2, "field 'etMj2'", EditText.class);
    target.etBadw = Utils.findRequiredViewAsType(source, R.id.et_badw, "field 'etBadw'", EditText.class);
  }

  @Override
  public void unbind() {
    SpxwBaseFragment target = this.target;
    // A second call throws rather than silently clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etXm = null;
    target.tvZjlx = null;
    target.btnZjhm = null;
    target.etZjhm = null;
    target.tvCsrq = null;
    target.tvXb = null;
    target.etNl = null;
    target.tvMz = null;
    target.etHjd = null;
    target.etMj1 = null;
    target.etMj2 = null;
    target.etBadw = null;

    // Removing the listeners stops the detached views from holding a reference to the fragment.
    zjlxView.setOnClickListener(null);
    zjlxView = null;
    zjhmButton.setOnClickListener(null);
    zjhmButton = null;
    csrqView.setOnClickListener(null);
    csrqView = null;
    xbView.setOnClickListener(null);
    xbView = null;
    mzView.setOnClickListener(null);
    mzView = null;
  }
}
