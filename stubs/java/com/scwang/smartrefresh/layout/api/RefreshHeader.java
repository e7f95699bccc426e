/* Stand-in for SmartRefreshLayout v1 (not served): the view shown above the content when pulled down. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {

    /** The finger pulls; percent is offset / height. */
    void onPulling(float percent, int offset, int height, int maxDragHeight);

    /** The header moves back on its own after the finger left. */
    void onReleasing(float percent, int offset, int height, int maxDragHeight);

    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);
}
