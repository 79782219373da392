/*
 * Binds the activity's two fields, tvJglx and edPsd, from source by id and type, and throws if
 * either view is absent or has another class. unbind nulls both fields and drops the target. A
 * second unbind throws, because target is already null.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class NewUserSetPsdActivity_ViewBinding implements Unbinder {
    private NewUserSetPsdActivity target;

    public NewUserSetPsdActivity_ViewBinding(NewUserSetPsdActivity target, View source) {
        this.target = target;

        target.tvJglx = Utils.findRequiredViewAsType(source, R.id.tv_jglx, "field 'tvJglx'", TextView.class);
        target.edPsd = Utils.findRequiredViewAsType(source, R.id.register_passWord1, "field 'edPsd'", EditText.class);
    }

    @Override
    public void unbind() {
        NewUserSetPsdActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvJglx = null;
        target.edPsd = null;
    }
}
