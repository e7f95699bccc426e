/*
 * Supplies the adapter library's load-more footer with the view_common_load_more layout and the
 * ids of its loading, failed and ended child views, so the library can switch between those three
 * states.
 */
package com.pelvivia.pelvivia.widgets;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.pelvivia.pelvivia.R;

public final class CommonLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_common_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
