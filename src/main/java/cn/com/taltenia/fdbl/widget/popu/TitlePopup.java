/*
 * Builds a popup menu as a vertical LinearLayout of TextViews, one per ActionItem, in the order
 * addAction is called. Each row's click handler closes the popup and passes the item, with the
 * position it got when added, to the listener set through setItemOnClickListener. show measures
 * the list and drops it below an anchor with their right edges lined up.
 */
package cn.com.taltenia.fdbl.widget.popu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menu shown under a title bar button. Items are listed in the order added; a tap
 * closes the menu and reports the item and its position.
 */
public class TitlePopup extends PopupWindow {

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }

    private final Context mContext;
    private final LinearLayout mListLayout;
    /**
     * Parallel to the rows in mListLayout: row i shows item i.
     */
    private final List<ActionItem> mActionItems = new ArrayList<>();
    private OnItemOnClickListener mItemOnClickListener;

    public TitlePopup(Context context) {
        super(context);
        mContext = context;
        mListLayout = new LinearLayout(context);
        mListLayout.setOrientation(LinearLayout.VERTICAL);
        mListLayout.setBackgroundColor(0xEE333333);
        setContentView(mListLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        // With outside touches allowed and a background drawable set, a tap outside the menu
        // dismisses it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void addAction(ActionItem action) {
        // Null items are skipped, so they take no position.
        if (action == null) {
            return;
        }
        // Captured per row: the index this item gets in mActionItems, handed back on click.
        final int position = mActionItems.size();
        mActionItems.add(action);
        float density = mContext.getResources().getDisplayMetrics().density;
        TextView itemView = new TextView(mContext);
        itemView.setText(action.mTitle);
        itemView.setTextColor(Color.WHITE);
        itemView.setTextSize(15);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is given in dp and converted to pixels; at density 2, 16 dp becomes 32 px.
        int padH = (int) (16 * density);
        int padV = (int) (10 * density);
        itemView.setPadding(padH, padV, padH, padV);
        if (action.mDrawable != null) {
            // setCompoundDrawables draws nothing unless bounds are set, so they are set to the
            // drawable's own size.
            action.mDrawable.setBounds(0, 0, action.mDrawable.getIntrinsicWidth(), action.mDrawable.getIntrinsicHeight());
            itemView.setCompoundDrawables(action.mDrawable, null, null, null);
            itemView.setCompoundDrawablePadding((int) (8 * density));
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes even when no listener is set.
                dismiss();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
        mListLayout.addView(itemView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    /**
     * Shows the menu under the anchor, aligned to its right edge.
     */
    public void show(View anchor) {
        // The list is measured here to learn its width before it is shown; for a 100 px anchor and
        // a 300 px list, xOff is -200, which puts the list's right edge under the anchor's.
        mListLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xOff = anchor.getWidth() - mListLayout.getMeasuredWidth();
        showAsDropDown(anchor, xOff, 0);
    }
}
