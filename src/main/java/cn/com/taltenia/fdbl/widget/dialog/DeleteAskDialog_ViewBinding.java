/*
 * Fills DeleteAskDialog's three TextView fields by id from the dialog's decor view, and fails at
 * bind time if a view is missing or of another type; unbind sets them to null and refuses a second
 * call.
 */
package cn.com.taltenia.fdbl.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class DeleteAskDialog_ViewBinding implements Unbinder {
  private DeleteAskDialog target;

  public DeleteAskDialog_ViewBinding(DeleteAskDialog target) {
    // When no root view is given, views are looked up from the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DeleteAskDialog_ViewBinding(DeleteAskDialog target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvCancle = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
  }

  @Override
  public void unbind() {
    DeleteAskDialog target = this.target;
    // Clearing target first makes any later unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvCancle = null;
    target.tvDelete = null;
  }
}
