/*
 * Fills the eleven panel, text and icon fields of `SsUploadDialog` from its view and sets them
 * back to null on `unbind`. After the first `unbind` the target reference is gone, so a second
 * call throws.
 */
package cn.com.taltenia.fdbl.ui.dl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class SsUploadDialog_ViewBinding implements Unbinder {

    private SsUploadDialog target;

    public SsUploadDialog_ViewBinding(SsUploadDialog target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the layout or the view has the wrong type.
        // That makes every field non-null once the constructor returns.
        target.vgWjcdl = Utils.findRequiredViewAsType(source, R.id.vg_wjcd, "field 'vgWjcdl'", ViewGroup.class);
        target.vgLjcs = Utils.findRequiredViewAsType(source, R.id.vg_ljcs, "field 'vgLjcs'", ViewGroup.class);
        target.vgCswc = Utils.findRequiredViewAsType(source, R.id.vg_cswc, "field 'vgCswc'", ViewGroup.class);
        target.vgJcdlzt = Utils.findRequiredViewAsType(source, R.id.vg_jcdlzt, "field 'vgJcdlzt'", ViewGroup.class);
        target.vgDlz = Utils.findRequiredViewAsType(source, R.id.vg_dlz, "field 'vgDlz'", ViewGroup.class);
        target.vgYdl = Utils.findRequiredViewAsType(source, R.id.vg_ydl, "field 'vgYdl'", ViewGroup.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tvCopy'", TextView.class);
        target.tvWz = Utils.findRequiredViewAsType(source, R.id.tv_wz, "field 'tvWz'", TextView.class);
        target.tvLjdl = Utils.findRequiredViewAsType(source, R.id.tv_ljdl, "field 'tvLjdl'", TextView.class);
        target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field cleared before the views are nulled, which
        // turns a repeated call into an exception. The views themselves are kept only in the
        // dialog's fields.
        SsUploadDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.vgWjcdl = null;
            target.vgLjcs = null;
            target.vgCswc = null;
            target.vgJcdlzt = null;
            target.vgDlz = null;
            target.vgYdl = null;
            target.tvNum = null;
            target.tvCopy = null;
            target.tvWz = null;
            target.tvLjdl = null;
            target.imgClear = null;
        }
    }
}
