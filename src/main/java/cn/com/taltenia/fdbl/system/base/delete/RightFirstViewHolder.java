/*
 * Holds the right-side menu button and its label for a swipeable row; both fields are looked up in
 * bindViews, not in the constructor.
 */
package cn.com.taltenia.fdbl.system.base.delete;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.base.swipe.SwipeViewHolder;

/**
 * 类描述：右侧第一个菜单的 Holder
 */
public class RightFirstViewHolder extends SwipeViewHolder {
    public TextView rightFirstName;
    public ViewGroup rightFirstLayout;

    public RightFirstViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews() {
        // The base lookups run first, and the two fields below stay null until this method has
        // run.
        super.bindViews();
        rightFirstLayout = (ViewGroup) itemView.findViewById(R.id.right_first_layout);
        rightFirstName = (TextView) itemView.findViewById(R.id.right_first_name);
    }
}
