// Stand-in for the flowlayout library's com.jar.flowlayout.NormalFlowLayout: a FlowLayout filled
// from a TagAdapter whose tags can be checked by tapping (mode 2), up to mSelectedMax at once
// (with a maximum of 1 a tap moves the check), reporting each change to its OnSelectListener.
package com.jar.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashSet;
import java.util.Set;

public class NormalFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    /** Tags are shown only. */
    public static final int MODE_NONE = 0;
    /** Tags are shown checked as the adapter says, and cannot be changed. */
    public static final int MODE_SHOW = 1;
    /** Tags can be checked by tapping. */
    public static final int MODE_SELECT = 2;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);

        void onCheckChanged(TagView view, int position, boolean isChecked);
    }

    private TagAdapter mTagAdapter;
    private int mDefaultMode = MODE_NONE;
    private int mSelectedMax = -1;
    private final Set<Integer> mSelectedView = new LinkedHashSet<>();
    private OnSelectListener mOnSelectListener;

    public NormalFlowLayout(Context context) {
        super(context);
    }

    public NormalFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setDefaultMode(int mode) {
        mDefaultMode = mode;
    }

    public void setmSelectedMax(int count) {
        mSelectedMax = count;
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    public void setTagAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    public Set<Integer> getSelectedList() {
        return new LinkedHashSet<>(mSelectedView);
    }

    @Override
    public void onChanged() {
        mSelectedView.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            TagView tagViewContainer = new TagView(getContext());
            tagView.setDuplicateParentStateEnabled(true);
            if (tagView.getLayoutParams() != null) {
                tagViewContainer.setLayoutParams(generateLayoutParams(tagView.getLayoutParams()));
            } else {
                tagViewContainer.setLayoutParams(generateDefaultLayoutParams());
            }
            tagViewContainer.addView(tagView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(tagViewContainer);
            if (mDefaultMode != MODE_NONE && adapter.setSelected(i, adapter.getItem(i))) {
                mSelectedView.add(i);
                tagViewContainer.setChecked(true);
            }
            final int position = i;
            final TagView container = tagViewContainer;
            tagViewContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDefaultMode == MODE_SELECT) {
                        doSelect(container, position);
                    }
                }
            });
        }
    }

    private void doSelect(TagView child, int position) {
        if (!child.isChecked()) {
            if (mSelectedMax == 1 && mSelectedView.size() == 1) {
                Integer pre = mSelectedView.iterator().next();
                TagView preView = (TagView) getChildAt(pre);
                preView.setChecked(false);
                if (mOnSelectListener != null) {
                    mOnSelectListener.onCheckChanged(preView, pre, false);
                }
                mSelectedView.remove(pre);
            } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
                return;
            }
            child.setChecked(true);
            mSelectedView.add(position);
            if (mOnSelectListener != null) {
                mOnSelectListener.onCheckChanged(child, position, true);
            }
        } else {
            child.setChecked(false);
            mSelectedView.remove(position);
            if (mOnSelectListener != null) {
                mOnSelectListener.onCheckChanged(child, position, false);
            }
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new LinkedHashSet<>(mSelectedView));
        }
    }
}
