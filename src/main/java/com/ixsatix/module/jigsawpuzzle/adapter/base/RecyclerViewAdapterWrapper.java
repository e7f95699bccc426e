/*
 * Delegating adapter base class: counts, ids, view types, creation, binding and lifecycle
 * callbacks all pass unchanged to the wrapped adapter, so subclasses override only what they
 * alter. The constructor registers dataObserver on the wrapped adapter, so its change
 * notifications are re-issued from the wrapper. A full change also notifies the optional
 * DataChangedListener. Observer registration on the wrapper is forwarded to the wrapped adapter as
 * well.
 */
package com.ixsatix.module.jigsawpuzzle.adapter.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView.Adapter包装类
 */
public class RecyclerViewAdapterWrapper extends RecyclerView.Adapter {

    /**
     * The wrapped adapter.
     */
    protected final RecyclerView.Adapter wrappedAdapter;
    /**
     * Relays the wrapped adapter's notifications with positions unchanged. Subclasses that shift
     * positions receive the wrapped positions.
     */
    RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
            if (changeListener != null) {
                changeListener.onDataChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Relayed as a single-item move from fromPosition to toPosition. itemCount is not
            // passed on.
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    };
    /**
     * Told after a full data change. null means no one is told.
     */
    private DataChangedListener changeListener;

    public RecyclerViewAdapterWrapper(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        // Registered once and not unregistered in this class, so the wrapper keeps observing for
        // the wrapped adapter's lifetime.
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
    }

    /**
     * Gets the wrapped adapter.
     *
     * @return The wrapped adapter.
     */
    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewRecycled(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Observers registered on the wrapper, such as a RecyclerView's, are attached to the
        // wrapped adapter and receive its notifications directly.
        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Sets only this adapter's own flag. The wrapped adapter's hasStableIds() is left
        // unchanged.
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Matches registerAdapterDataObserver, so an observer forwarded there is removed from the
        // same adapter.
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }


    /**
     * Hook for reacting to a full data change of the wrapped adapter.
     */
    public interface DataChangedListener {
        void onDataChanged();
    }

}
