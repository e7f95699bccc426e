/*
 * Adapter wrapper that adds an optional header at position 0 and an optional footer at the last
 * position, and shifts wrapped positions by one when there is a header. The header and footer are
 * ready-made Views with view types 101 and 102. At attach time they are given the full row in
 * GridLayoutManager, and at creation in StaggeredGridLayoutManager. Binding the header only
 * notifies HeaderBindListener, and the footer is never bound.
 */
package com.ixsatix.module.jigsawpuzzle.adapter.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * HeaderAndFooterRecyclerAdapter 包装类
 * <p>
 * 包装 adapter 后能实现 头尾布局，header 布局的 item 会占据整个一行
 */
public class HeaderAndFooterRecyclerAdapter extends RecyclerViewAdapterWrapper {

    private View headerView;
    private View footerView;
    private HeaderBindListener headerBindListener;
    /**
     * Captured in onAttachedToRecyclerView and null before that, so the full-span setup in
     * onCreateViewHolder needs the adapter attached first.
     */
    private RecyclerView.LayoutManager layoutManager;

    public HeaderAndFooterRecyclerAdapter(RecyclerView.Adapter wrappedAdapter) {
        super(wrappedAdapter);
    }

    /**
     * 适配GridLayoutManager的方法
     * 如果有添加headerview或footerview 则重写 adapter 的 getSpanSize() 方法,返回的scanSize是列数,即把头尾充满
     */
    private void applySpanSizeLookup(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    final boolean isHeader = (position == 0 && hasHeader());
                    // getItemCount is the wrapper's total. For example, 5 items plus a header and
                    // a footer give 7, so positions 0 and 6 take the full span count and the rest
                    // take 1.
                    final boolean isFooter = (position == getItemCount() - 1) && hasFooter();
                    if (isHeader || isFooter) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }


    private boolean hasHeader() {
        return headerView != null;
    }

    private boolean hasFooter() {
        return footerView != null;
    }

    @Override
    public int getItemCount() {
        int i = super.getItemCount();
        return i + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {

        if (hasHeader() && position == 0) {
            // 101 and 102 are reserved here, so a wrapped view type with either value would be
            // read as header or footer.
            return 101;
        }

        if (hasFooter() && position == getItemCount() - 1) {
            return 102;
        }
        // Removes the header offset. With a header, wrapper position 3 is wrapped position 2.
        return super.getItemViewType(hasHeader() ? position - 1 : position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        layoutManager = recyclerView.getLayoutManager();
        // The layout manager must be set on the RecyclerView before this adapter is attached, or
        // the grid span lookup is not installed.
        applySpanSizeLookup(layoutManager);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The header view's content belongs to whoever supplied it, so binding only sends a
        // notification.
        if (getItemViewType(position) == 101) {
            if (headerBindListener != null) {
                headerBindListener.onHeaderBound();
            }
            return;
        }

        if (getItemViewType(position) == 102) {
            return;
        }

        super.onBindViewHolder(holder, hasHeader() ? position - 1 : position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        if (viewType == 101) {
            view = headerView;
        } else if (viewType == 102) {
            view = footerView;
        }

        // view is null for any other type, and those are created by the wrapped adapter.
        if (view != null) {

            //适配混合布局
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                StaggeredGridLayoutManager.LayoutParams lp = null;
                if (layoutParams != null) {
                    // The view keeps its existing width and height, and setFullSpan makes it cross
                    // every column.
                    lp = new StaggeredGridLayoutManager.LayoutParams(layoutParams.width, layoutParams.height);
                } else {
                    lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                lp.setFullSpan(true);
                view.setLayoutParams(lp);
            }

            // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // Notifying the wrapped adapter reaches this wrapper through dataObserver, which re-issues
        // notifyDataSetChanged. null removes the footer.
        getWrappedAdapter().notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        getWrappedAdapter().notifyDataSetChanged();
    }

    /**
     * Called each time the header position is bound.
     */
    public interface HeaderBindListener {
        void onHeaderBound();
    }
}
