// Stand-in for XRefreshView (com.andview.refreshview.XRefreshView): a container around a
// RecyclerView (or other scrolling view) that asks its listener for more data when the list is
// scrolled to within preLoadCount items of its end ("silence" load more, the mode the app uses),
// and refreshes on startRefresh when pull refresh is on. No header/footer animation.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRelease(float direction) {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }

    private XRefreshViewListener mListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = false;
    private boolean mSilenceLoadMore = false;
    private int mPreLoadCount = 0;
    private long mPinnedTime;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mLoadComplete;
    private RecyclerView mWatched;
    private RecyclerView.Adapter<?> mObservedAdapter;
    /** New data ends a load in progress, as stopLoadMore does. */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            mLoading = false;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mLoading = false;
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                watch((RecyclerView) child);
                break;
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mWatched == null && child instanceof RecyclerView) {
            watch((RecyclerView) child);
        }
    }

    private void watch(RecyclerView recyclerView) {
        mWatched = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore(rv);
                }
            }
        });
    }

    private void checkLoadMore(RecyclerView rv) {
        if (!(mSilenceLoadMore || mPullLoadEnable) || mLoading || mRefreshing || mLoadComplete || mListener == null) {
            return;
        }
        if (!(rv.getLayoutManager() instanceof LinearLayoutManager) || rv.getAdapter() == null) {
            return;
        }
        if (mObservedAdapter != rv.getAdapter()) {
            if (mObservedAdapter != null) {
                mObservedAdapter.unregisterAdapterDataObserver(mDataObserver);
            }
            mObservedAdapter = rv.getAdapter();
            mObservedAdapter.registerAdapterDataObserver(mDataObserver);
        }
        int last = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
        int count = rv.getAdapter().getItemCount();
        if (last >= count - 1 - mPreLoadCount) {
            mLoading = true;
            mListener.onLoadMore(mSilenceLoadMore);
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public boolean getPullRefreshEnable() {
        return mPullRefreshEnable;
    }

    public boolean getPullLoadEnable() {
        return mPullLoadEnable;
    }

    /** Loads more without a footer as the list nears its end. */
    public void setSilenceLoadMore() {
        mSilenceLoadMore = true;
        mPullLoadEnable = false;
    }

    public void setSilenceLoadMore(boolean enable) {
        mSilenceLoadMore = enable;
    }

    public void setPreLoadCount(int preLoadCount) {
        mPreLoadCount = Math.max(0, preLoadCount);
    }

    /** How long the header stays after a refresh ends (no header is drawn by this stand-in). */
    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mSilenceLoadMore = autoLoadMore;
    }

    /**
     * Only this call refreshes here. The stub handles no touch, so a pull-down drag, which
     * refreshes in XRefreshView, does nothing here, and onHeaderMove and onRelease are never
     * called.
     */
    public void startRefresh() {
        if (!mPullRefreshEnable || mRefreshing || mListener == null) {
            return;
        }
        mRefreshing = true;
        mListener.onRefresh();
        mListener.onRefresh(false);
    }

    public void stopRefresh() {
        stopRefresh(true);
    }

    public void stopRefresh(boolean success) {
        mRefreshing = false;
    }

    public void stopLoadMore() {
        stopLoadMore(true);
    }

    public void stopLoadMore(boolean success) {
        mLoading = false;
    }

    /** true: every item is loaded, load more stops; false: it starts again. */
    public void setLoadComplete(boolean hasComplete) {
        mLoadComplete = hasComplete;
        mLoading = false;
    }

    public boolean hasLoadCompleted() {
        return mLoadComplete;
    }
}
