/*
 * Attaches the eleven text fields of SpxwReadBaseFragment to their views in the given root, and
 * clears all of them in unbind. findRequiredViewAsType fails if any id is missing or has the wrong
 * type. None of these views gets a listener, so unbind only has to set the fields to null. The
 * fragment's onDestroyView reaches this unbind through its Unbinder, and the null fields then make
 * bindDetail return early.
 */
package cn.com.taltenia.fdbl.spxw;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

/**
 * 视频审讯：详情查看-基础信息
 * FILENAME: SpxwReadBaseFragment_ViewBinding
 */
public class SpxwReadBaseFragment_ViewBinding implements Unbinder {
    private SpxwReadBaseFragment target;

    public SpxwReadBaseFragment_ViewBinding(SpxwReadBaseFragment target, View source) {
        this.target = target;

        target.etXm = Utils.findRequiredViewAsType(source, R.id.et_xm, "field 'etXm'", TextView.class);
        target.tvZjlx = Utils.findRequiredViewAsType(source, R.id.tv_zjlx, "field 'tvZjlx'", TextView.class);
        target.etZjhm = Utils.findRequiredViewAsType(source, R.id.et_zjhm, "field 'etZjhm'", TextView.class);
        target.tvCsrq = Utils.findRequiredViewAsType(source, R.id.tv_csrq, "field 'tvCsrq'", TextView.class);
        target.tvXb = Utils.findRequiredViewAsType(source, R.id.tv_xb, "field 'tvXb'", TextView.class);
        target.etNl = Utils.findRequiredViewAsType(source, R.id.et_nl, "field 'etNl'", TextView.class);
        target.tvMz = Utils.findRequiredViewAsType(source, R.id.tv_mz, "field 'tvMz'", TextView.class);
        target.etHjd = Utils.findRequiredViewAsType(source, R.id.et_hjd, "field 'etHjd'", TextView.class);
        target.etMj1 = Utils.findRequiredViewAsType(source, R.id.et_mj1, "field 'etMj1'", TextView.class);
        target.etMj2 = Utils.findRequiredViewAsType(source, R.id.et_mj2, "field 'etMj2'", TextView.class);
        target.etBadw = Utils.findRequiredViewAsType(source, R.id.et_badw, "field 'etBadw'", TextView.class);
    }

    @Override
    public void unbind() {
        SpxwReadBaseFragment target = this.target;
        // A null target means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field is cleared here, including tvCsrq, which bindDetail checks to see whether
        // the views still exist.
        target.etXm = null;
        target.tvZjlx = null;
        target.etZjhm = null;
        target.tvCsrq = null;
        target.tvXb = null;
        target.etNl = null;
        target.tvMz = null;
        target.etHjd = null;
        target.etMj1 = null;
        target.etMj2 = null;
        target.etBadw = null;
    }
}
