package cn.com.taltenia.fdbl.ui.activity.basx;

import android.view.View;

/**
 * Callback for an action on a list row. It receives the row view, the pressed control, the row
 * position and its selection state.
 */
public interface ItemActionListener {
    void onItemAction(View aView, View aButton, int aPosition, boolean aIsSelected);
}
