/*
 * A dialog that only shows the dg_un_connect layout; it wires no views or listeners and keeps
 * BaseDialog's theme and defaults.
 */
package cn.com.taltenia.pdfsignature.logic;

import android.content.Context;

import cn.com.taltenia.fdbl.R;

public class UnConnectDialog extends BaseDialog {

    public UnConnectDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dg_un_connect;
    }

    @Override
    protected void initViews() {

    }
}
