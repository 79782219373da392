/*
 * Looks up the two views by id for TabFragmentGd and assigns them to its fields, failing through
 * findRequiredViewAsType if either view is missing or of the wrong type. unbind sets both fields
 * to null and throws IllegalStateException if it is called a second time.
 */
package cn.com.taltenia.fdbl.ui.activity.record.xingzheng;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class TabFragmentGd_ViewBinding implements Unbinder {
    private TabFragmentGd target;

    public TabFragmentGd_ViewBinding(TabFragmentGd target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_gd, "field 'mRecyclerView'", RecyclerView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestScroll, "field 'nestedScrollView'", NestedScrollView.class);
    }

    @Override
    public void unbind() {
        TabFragmentGd target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.nestedScrollView = null;
    }
}
