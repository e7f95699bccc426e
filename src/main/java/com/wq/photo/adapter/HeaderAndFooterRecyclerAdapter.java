/*
 * Wraps another RecyclerView adapter and adds an optional header view at position 0 and an
 * optional footer view at the last position. It reserves view types 101 and 102 for them and
 * shifts every other position down by one when a header is present before delegating to the
 * wrapped adapter. When attached, it makes the header and footer span the full width on a
 * GridLayoutManager. For a StaggeredGridLayoutManager it marks their layout params full-span when
 * the holder is created.
 */
package com.wq.photo.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class HeaderAndFooterRecyclerAdapter extends RecyclerViewAdapterWrapper {
    private HeaderBindListener headerListener;
    private View headerView;
    private View footerView;
    /**
     * Captured on attach; onCreateViewHolder consults it, so a layout manager set after attaching
     * is not seen.
     */
    private RecyclerView.LayoutManager layoutManager;


    public HeaderAndFooterRecyclerAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    /**
     * If the spanSize of the header and footer is not equal to the spanCount,then we set the spanSize of the header and footer equal to the spanCount of the layoutManager
     */
    private void configureSpanSize(RecyclerView.LayoutManager layoutManager) {
        // Only grid layouts need a span lookup; staggered layouts are handled per view in
        // onCreateViewHolder, and linear layouts already give each row the full width.
        if (layoutManager == null || !(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        // Replaces any lookup already set on the grid. The layout manager must be set on the
        // RecyclerView before this adapter is attached, or no lookup is installed.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean isHeader = position == 0 && hasHeader();
                // Uses this wrapper's total count. With 10 wrapped items plus header and footer
                // the count is 12, so positions 0 and 11 take all spans and the rest take one
                // each.
                boolean isFooter = position == (getItemCount() - 1) && hasFooter();
                return isHeader || isFooter ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public boolean hasFooter() {
        return footerView != null;
    }


    @Override
    public int getItemCount() {
        // Each of the header and footer adds one slot only while its view is non-null.
        return super.getItemCount() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The wrapped adapter's own view types must avoid 101 and 102, or its items would be
        // treated as header or footer when binding.
        if (hasHeader() && position == 0) return 101;
        if (hasFooter() && position == getItemCount() - 1) return 102;
        // Removes the header slot before delegating: wrapper position 5 becomes wrapped position 4
        // when a header exists.
        return super.getItemViewType(hasHeader() ? position - 1 : position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        layoutManager = recyclerView.getLayoutManager();
        configureSpanSize(layoutManager);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are bound once when set, so binding only notifies the header
        // listener if one is present and never reaches the wrapped adapter.
        if (getItemViewType(position) == 101) {
            if (headerListener != null) {
                headerListener.onBind();
            }
            return;
        }
        if (getItemViewType(position) == 102) {
            return;
        }
        // Same offset as getItemViewType, so the wrapped adapter always sees its own zero-based
        // positions.
        super.onBindViewHolder(holder, hasHeader() ? position - 1 : position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Always returns the single stored header or footer instance, so each can appear in only
        // one holder at a time.
        if (viewType == 101) {
            view = headerView;
        } else if (viewType == 102)
            view = footerView;
        if (view != null) {
            // Rebuilds the params as staggered params, keeping the existing width and height or
            // falling back to full width and wrap content, because only that type carries the
            // full-span flag.
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                StaggeredGridLayoutManager.LayoutParams staggeredParams;
                if (layoutParams != null) {
                    staggeredParams = new StaggeredGridLayoutManager.LayoutParams(layoutParams.width, layoutParams.height);
                } else {
                    staggeredParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                staggeredParams.setFullSpan(true);
                view.setLayoutParams(staggeredParams);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        // Any other view type is created by the wrapped adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // The change is announced through the wrapped adapter's notifyDataSetChanged rather than
        // this adapter's own.
        getWrappedAdapter().notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        getWrappedAdapter().notifyDataSetChanged();
    }

    public interface HeaderBindListener {
        void onBind();
    }

}
