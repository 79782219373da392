/*
 * Binds list rows that can be swiped to show one menu button on the right. Swiping is enabled when
 * either menu list holds items, and binding reads the first entry of the right list to fill the
 * button's colours, text and size and to wire its click to the listener. Subclasses fill the row's
 * own content in bindContent, which runs after the menu is bound for each position.
 */
package cn.com.taltenia.fdbl.system.base.delete;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.base.SwipeItemAdapter;
import cn.com.taltenia.fdbl.system.base.swipe.MenuItem;

import java.util.List;

/**
 * 类描述：侧滑删除
 */
public abstract class SwipeRightDeleteAdapter<T, VH extends RightFirstViewHolder> extends SwipeItemAdapter<T, RightFirstViewHolder> {
    private List<MenuItem> leftMenuItems;
    private List<MenuItem> rightMenuItems;
    /**
     * Read at click time, so a listener set after binding still receives clicks; while it is null,
     * clicks do nothing.
     */
    private OnMenuClickListener<T> menuClickListener;

    public SwipeRightDeleteAdapter(Context context, List<MenuItem> leftMenuItems, List<MenuItem> rightMenuItems) {
        super(context);
        this.leftMenuItems = leftMenuItems;
        this.rightMenuItems = rightMenuItems;
    }

    @Override
    protected int getLeftMenuLayoutId() {
        // The returned layout must hold the ids that RightFirstViewHolder and SwipeViewHolder look
        // up, or their fields end up null.
        return R.layout.sw_item_swipe_right_delete_layout;
    }

    @Override
    protected void setupSwipeLayout(RightFirstViewHolder holder) {
        super.setupSwipeLayout(holder);
        // This runs after the base setup so its setting is the last one applied; with both lists
        // null or empty the row cannot be swiped.
        getSwipeLayout(holder).setSwipeEnable(countItems(leftMenuItems) > 0 || countItems(rightMenuItems) > 0);
    }

    @Override
    public final void bindItem(final RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast: the holder passed in must be an instance of VH, or a ClassCastException
        // follows.
        VH viewHolder = (VH) holder;
        bindMenus(viewHolder, leftMenuItems, rightMenuItems, position);
        // The menu is bound first, then the content, so subclasses get a holder whose menu is
        // already set.
        bindContent(viewHolder, position);
    }

    private void bindMenus(VH holder, List<MenuItem> leftMenuItemList, List<MenuItem> rightMenuItemList, int position) {
        bindMenuSide(holder, rightMenuItemList, position);
    }


    /**
     * Returns the size of a List, or 0 when it is empty
     */
    public static <T> int countItems(List<T> list) {
        return isListEmpty(list) ? 0 : list.size();
    }

    private void bindMenuSide(VH holder, List<MenuItem> menuItemList, int position) {
        // Hiding first means a recycled holder that showed a menu for an earlier row hides it
        // again when this list is empty.
        holder.rightFirstLayout.setVisibility(View.GONE);
        final int count = countItems(menuItemList);
        if (count > 0) {
            holder.rightFirstLayout.setVisibility(View.VISIBLE);
            // Index 0 means the first menu item is the one shown; further entries are not read
            // here.
            bindMenuItem(menuItemList, holder.rightFirstLayout, holder.rightFirstName, 0, position);
        }
    }

    private void bindMenuItem(List<MenuItem> menuItemList, ViewGroup menuLayout, TextView rightFirstText, int i, int position) {
        // backgroundColor is treated as a colour resource id; 0, the MenuItem default, or any
        // non-positive value falls back to white.
        menuLayout.setBackgroundColor(menuItemList.get(i).backgroundColor > 0 ? ContextCompat.getColor(getContext(), menuItemList.get(i).backgroundColor) : Color.WHITE);

        // An empty or null text hides the label and sets it to empty, so a recycled label keeps no
        // old text.
        rightFirstText.setVisibility(TextUtils.isEmpty(menuItemList.get(i).text) ? View.GONE : View.VISIBLE);
        rightFirstText.setText(TextUtils.isEmpty(menuItemList.get(i).text) ? "" : menuItemList.get(i).text);
        // textColor follows the same rule as the background: a positive value is a colour resource
        // id, and anything else gives black.
        rightFirstText.setTextColor(menuItemList.get(i).textColor > 0 ? ContextCompat.getColor(getContext(), menuItemList.get(i).textColor) : Color.BLACK);
        // textSize is in scaled pixels, 15 by MenuItem's default.
        rightFirstText.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuItemList.get(i).textSize);
        bindClickListener(menuLayout, menuItemList.get(i), position);
    }

    private void bindClickListener(ViewGroup btnLayout, final MenuItem item, final int position) {
        btnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    T t = null;
                    try {
                        // position is the one captured at bind time; if the lookup throws, the
                        // listener still runs with null data.
                        t = getItem(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    menuClickListener.onMenuClick(t, item, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnMenuClickListener<T> listener) {
        this.menuClickListener = listener;
    }

    public abstract void bindContent(VH holder, int position);

    public interface OnMenuClickListener<T> {
        /**
         * 菜单点击事件
         */
        void onMenuClick(T data, MenuItem item, int position);
    }
}
