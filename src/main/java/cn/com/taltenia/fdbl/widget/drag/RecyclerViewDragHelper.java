/*
 * Builder-style front for DragHelperCallback. Each set... call writes one flag straight into the
 * single callback and returns this for chaining; build wraps the callback in an ItemTouchHelper
 * attached to the RecyclerView. The callback reads its flags on each touch, so flags set after
 * build also take effect, and setList and setListener may likewise come before or after build.
 */
package cn.com.taltenia.fdbl.widget.drag;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Sets up drag-to-reorder (and optionally swipe-to-remove) on a RecyclerView. Configure with the
 * set... calls, then build(recyclerView, adapter); setList hands over the list the adapter shows.
 */
public class RecyclerViewDragHelper<T> {

    /**
     * One callback for the life of the helper. The adapter given to build must display the list
     * given to setList, because moves change that list and notify this adapter.
     */
    private final DragHelperCallback<T> mCallback;
    private ItemTouchHelper mItemTouchHelper;

    public RecyclerViewDragHelper(Context context) {
        mCallback = new DragHelperCallback<>(context);
    }

    public RecyclerViewDragHelper<T> setUseDrag(boolean useDrag) {
        mCallback.useDrag = useDrag;
        return this;
    }

    public RecyclerViewDragHelper<T> setLongPressDragEnabled(boolean enabled) {
        mCallback.longPressDragEnabled = enabled;
        return this;
    }

    public RecyclerViewDragHelper<T> setUseLeftToRightSwipe(boolean use) {
        mCallback.useLeftToRightSwipe = use;
        return this;
    }

    public RecyclerViewDragHelper<T> setUseRightToLeftSwipe(boolean use) {
        mCallback.useRightToLeftSwipe = use;
        return this;
    }

    public RecyclerViewDragHelper<T> setSwipeEnabled(boolean enabled) {
        mCallback.swipeEnabled = enabled;
        return this;
    }

    public RecyclerViewDragHelper<T> setVibrateEnabled(boolean enabled) {
        mCallback.vibrateEnabled = enabled;
        return this;
    }

    public RecyclerViewDragHelper<T> build(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        mCallback.setAdapter(adapter);
        // Attaching adds the touch listener and item decoration that make drags and swipes work on
        // this RecyclerView.
        mItemTouchHelper = new ItemTouchHelper(mCallback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        return this;
    }

    /**
     * Until this is called, the callback ignores every move and swipe.
     */
    public void setList(List<T> list) {
        mCallback.setList(list);
    }

    public void setListener(DragHelperCallback.Listener<T> listener) {
        mCallback.setListener(listener);
    }
}
