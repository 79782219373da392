/*
 * Binds the activity's three text view fields from source by id and type, and throws if any view
 * is absent or has the wrong class. unbind nulls those fields and the target reference.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class MyIntergraionActivity_ViewBinding implements Unbinder {
    private MyIntergraionActivity target;

    public MyIntergraionActivity_ViewBinding(MyIntergraionActivity target, View source) {
        this.target = target;

        target.tvYqhy = Utils.findRequiredViewAsType(source, R.id.tv_yqhy, "field 'tvYqhy'", TextView.class);
        target.tvFxwdmb = Utils.findRequiredViewAsType(source, R.id.tv_fxwdmb, "field 'tvFxwdmb'", TextView.class);
        target.tvJyfk = Utils.findRequiredViewAsType(source, R.id.tv_jyfk, "field 'tvJyfk'", TextView.class);
    }

    @Override
    public void unbind() {
        MyIntergraionActivity target = this.target;
        // A null target means unbind already ran, so a second call throws rather than passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvYqhy = null;
        target.tvFxwdmb = null;
        target.tvJyfk = null;
    }
}
