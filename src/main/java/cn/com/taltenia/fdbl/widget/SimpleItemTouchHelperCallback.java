/*
 * Lets a long press start dragging a RecyclerView item up, down, left or right. Each step of the
 * drag is passed to the ItemMoveCallback as a pair of adapter positions, and the callback is told
 * again when the item is released. Swiping is off, so onSwiped does nothing.
 */
package cn.com.taltenia.fdbl.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.ui.adapter.ItemMoveCallback;

/**
 * ItemTouchHelper callback for grids: a long press lets an item be dragged in any direction, and
 * each move is handed to the adapter's ItemMoveCallback. Swiping is off.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemMoveCallback mAdapter;

    public SimpleItemTouchHelperCallback(ItemMoveCallback adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // All four directions are allowed because in a grid the neighbour may sit beside the item
        // as well as above or below it; the 0 swipe flags disable swiping.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move happened, so the drag carries on from the
        // new slot; this method changes no data itself.
        mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs once the drag and its settle animation end; the position may be
        // RecyclerView.NO_POSITION (-1) if the item is no longer in the adapter.
        mAdapter.onItemClear(viewHolder.getAdapterPosition());
    }
}
