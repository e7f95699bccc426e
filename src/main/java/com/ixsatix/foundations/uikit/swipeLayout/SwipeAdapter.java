package com.ixsatix.foundations.uikit.swipeLayout;

/**
 * An adapter whose rows are {@link SwipeLayout}s, managed by a {@link SwipeItemManager}.
 */
public interface SwipeAdapter {

    /** Id of the SwipeLayout inside the row at position. */
    int getSwipeLayoutId(int position);

    /** Rebinds all rows. */
    void refreshItems();
}
