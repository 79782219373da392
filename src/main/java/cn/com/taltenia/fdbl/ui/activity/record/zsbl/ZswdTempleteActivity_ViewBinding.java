/*
 * Binds the recycler view of ZswdTempleteActivity: the constructor finds R.id.recycler_view in the
 * source view and casts it to SwipeMenuRecyclerView, and unbind clears that field again.
 */
package cn.com.taltenia.fdbl.ui.activity.record.zsbl;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.widget.swip.SwipeMenuRecyclerView;

/**
 * ZswdTempleteActivity 的 ViewBinding.
 */

public class ZswdTempleteActivity_ViewBinding implements Unbinder
{
    private ZswdTempleteActivity target;

    public ZswdTempleteActivity_ViewBinding(ZswdTempleteActivity target, View source)
    {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'",
            SwipeMenuRecyclerView.class);
    }

    @Override
    public void unbind()
    {
        ZswdTempleteActivity target = this.target;
        // target is set to null on the first unbind, so a second unbind throws instead of silently
        // doing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
