/*
 * Implements ItemTouchHelper.Callback over a list it shares with a RecyclerView adapter. A drag
 * moves the element in that list one step at a time and a swipe removes it; each change notifies
 * the adapter and passes the whole list to the optional Listener. The flags are package-private
 * fields written through RecyclerViewDragHelper and read on each touch. The list, adapter and
 * listener are held by reference, so the list must be the same one the adapter displays; with no
 * list set, every move and swipe is ignored.
 */
package cn.com.taltenia.fdbl.widget.drag;

import android.content.Context;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * ItemTouchHelper callback that reorders (drag) or removes (swipe) items of a list shown by a
 * RecyclerView adapter and reports the changed list to its Listener.
 */
public class DragHelperCallback<T> extends ItemTouchHelper.Callback {

    public interface Listener<T> {
        void onListChanged(List<T> data);
    }

    private final Context mContext;
    private RecyclerView.Adapter<?> mAdapter;
    private List<T> mList;
    private Listener<T> mListener;
    /**
     * useDrag gates both the drag directions and long-press dragging; swiping is controlled
     * separately, by the direction flags and by swipeEnabled.
     */
    boolean useDrag;
    boolean longPressDragEnabled;
    boolean useLeftToRightSwipe;
    boolean useRightToLeftSwipe;
    boolean swipeEnabled;
    boolean vibrateEnabled;

    public DragHelperCallback(Context context) {
        mContext = context;
    }

    void setAdapter(RecyclerView.Adapter<?> adapter) {
        mAdapter = adapter;
    }

    void setList(List<T> list) {
        mList = list;
    }

    void setListener(Listener<T> listener) {
        mListener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        if (useDrag) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // Horizontal moves are added for any layout manager that is not a plain
            // LinearLayoutManager. GridLayoutManager extends LinearLayoutManager, hence the second
            // test: a grid gets all four directions, while a linear list in either orientation
            // gets only up and down.
            if (!(recyclerView.getLayoutManager() instanceof androidx.recyclerview.widget.LinearLayoutManager)
                    || recyclerView.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager) {
                dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
        }
        int swipeFlags = 0;
        // END and START follow layout direction: END means a left-to-right swipe in an LTR layout
        // and right-to-left in RTL.
        if (useLeftToRightSwipe) {
            swipeFlags |= ItemTouchHelper.END;
        }
        if (useRightToLeftSwipe) {
            swipeFlags |= ItemTouchHelper.START;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // getAdapterPosition returns -1 (NO_POSITION) while the adapter is updating; such moves,
        // and positions outside the list, are refused with false so ItemTouchHelper does not count
        // them as done.
        if (mList == null || from < 0 || to < 0 || from >= mList.size() || to >= mList.size()) {
            return false;
        }
        // Adjacent swaps shift the element one slot at a time, like remove-then-insert: moving
        // index 1 to 4 in [A,B,C,D,E] swaps 1-2, 2-3 and 3-4, giving [A,C,D,E,B].
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mList, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mList, i, i - 1);
            }
        }
        if (mAdapter != null) {
            // notifyItemMoved(from, to) matches that shift, so the adapter animates one item
            // moving rather than rebinding the whole range.
            mAdapter.notifyItemMoved(from, to);
        }
        if (mListener != null) {
            // The listener gets the same mutable list after every single step, so one long drag is
            // reported many times.
            mListener.onListChanged(mList);
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (mList == null || position < 0 || position >= mList.size()) {
            return;
        }
        // The element leaves the shared list before the adapter is notified, so the item counts
        // agree when RecyclerView rebinds.
        mList.remove(position);
        if (mAdapter != null) {
            mAdapter.notifyItemRemoved(position);
        }
        if (mListener != null) {
            mListener.onListChanged(mList);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Vibrates once for 50 ms as a drag starts; the vibrate call needs the VIBRATE permission.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && vibrateEnabled) {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(50);
            }
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press dragging needs both useDrag and longPressDragEnabled.
        return useDrag && longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // swipeEnabled alone decides whether swiping starts; it has an effect only if a swipe
        // direction flag is also set.
        return swipeEnabled;
    }
}
