/*
 * Fills `tvPrivate` from the dialog's view and clears it again on `unbind`. Calling `unbind` a
 * second time throws, because the target reference is dropped on the first call.
 */
package cn.com.taltenia.fdbl.ui.dl;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class PrivateDialog_ViewBinding implements Unbinder {

    private PrivateDialog target;

    public PrivateDialog_ViewBinding(PrivateDialog target, View source) {
        this.target = target;

        // Throws if the layout has no `tv_private` view or that view is not a `TextView`.
        target.tvPrivate = Utils.findRequiredViewAsType(source, R.id.tv_private, "field 'tvPrivate'", TextView.class);
    }

    @Override
    public void unbind() {
        PrivateDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tvPrivate = null;
        }
    }
}
