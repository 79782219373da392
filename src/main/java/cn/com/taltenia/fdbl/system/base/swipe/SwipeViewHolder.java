/*
 * Base holder for swipeable rows: the constructor finds the swipe layout, the content and both
 * side containers by id, and bindViews is an empty hook that subclasses override to find more
 * views.
 */
package cn.com.taltenia.fdbl.system.base.swipe;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.widget.swip.SwipeMenuLayout;

/**
 * 类描述：侧滑删除 Holder的基类
 */
public class SwipeViewHolder extends RecyclerView.ViewHolder {
    public SwipeMenuLayout swipeMenuLayout;
    public ViewGroup leftView;
    public ViewGroup rightView;
    public ViewGroup contentView;

    public SwipeViewHolder(View itemView) {
        super(itemView);
        // Each lookup gives null if the inflated row lacks that id.
        swipeMenuLayout = itemView.findViewById(R.id.swipe_menu_layout);
        contentView = itemView.findViewById(R.id.content_view);
        rightView = itemView.findViewById(R.id.right_view);
        leftView = itemView.findViewById(R.id.left_view);
    }

    public void bindViews() {
    }

}
