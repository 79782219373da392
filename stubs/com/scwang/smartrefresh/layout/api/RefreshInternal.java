// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.api.RefreshInternal:
// the part common to headers and footers.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {

    View getView();

    /** Called when the refresh or load starts. */
    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    /** Called when it ends; returns the delay before the view is hidden. */
    int onFinish(RefreshLayout layout, boolean success);
}
