/*
 * Connects BindPhoneActivity to its layout. It finds the four required views by id and stores them
 * in the activity's fields. Clicks on the code text and the submit button are routed to onclick
 * through DebouncingOnClickListener. unbind reverses this by clearing the fields and listeners.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  /**
   * Kept only so that unbind can remove the listener set on it.
   */
  private View viewRandCode;

  private View viewSubmit;

  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    View view;
    // Required lookup: a missing id or a wrong view type raises an error naming the field.
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.login_userName, "field 'edPhone'", EditText.class);
    target.edNum = Utils.findRequiredViewAsType(source, R.id.login_passWord, "field 'edNum'", EditText.class);
    target.vgGetRandCode = Utils.findRequiredViewAsType(source, R.id.login_btn_getRandCode, "field 'vgGetRandCode'", ViewGroup.class);
    // The code text is both a bound field and a click source, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.login_text_randCode, "field 'tvGetRandCode' and method 'onclick'");
    target.tvGetRandCode = Utils.castView(view, R.id.login_text_randCode, "field 'tvGetRandCode'", TextView.class);
    viewRandCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn_submit, "method 'onclick'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onclick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edPhone = null;
    target.edNum = null;
    target.vgGetRandCode = null;
    target.tvGetRandCode = null;

    viewRandCode.setOnClickListener(null);
    viewRandCode = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
