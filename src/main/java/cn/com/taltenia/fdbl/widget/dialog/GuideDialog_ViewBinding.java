/*
 * Assigns GuideDialog's single guide ImageView by id from the dialog's decor view, and fails at
 * bind time if it is missing; unbind sets it to null and throws on a second call.
 */
package cn.com.taltenia.fdbl.widget.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class GuideDialog_ViewBinding implements Unbinder {
  private GuideDialog target;

  public GuideDialog_ViewBinding(GuideDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public GuideDialog_ViewBinding(GuideDialog target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.img_guidance, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    GuideDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
