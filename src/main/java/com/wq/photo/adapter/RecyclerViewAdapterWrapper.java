/*
 * Passes every adapter call through to a wrapped RecyclerView adapter, so counts, view types,
 * holders and binding all come from it. The constructor registers an inner observer on the wrapped
 * adapter, which re-raises each change notification on the wrapper with the same positions and,
 * for a full data change, also calls the optional DataChangeListener. Observers registered on the
 * wrapper are handed to the wrapped adapter.
 */
package com.wq.photo.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewAdapterWrapper extends RecyclerView.Adapter {
    private DataChangeListener dataListener;
    /**
     * Set once; because counts and holders come from this adapter, a position in the wrapper is
     * the same position in it.
     */
    protected final RecyclerView.Adapter wrapped;

    public RecyclerViewAdapterWrapper(RecyclerView.Adapter wrapped){
        this.wrapped = wrapped;
        // Field initialisers run before the constructor body, so observer is already non-null here
        // even though it is declared further down.
        wrapped.registerAdapterDataObserver(observer);
    }

    public RecyclerView.Adapter getWrappedAdapter(){
        return wrapped;
    }

    @Override
    public int getItemCount(){
        return wrapped.getItemCount();
    }

    @Override
    public long getItemId(int position){
        return wrapped.getItemId(position);
    }

    @Override
    public int getItemViewType(int position){
        return wrapped.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView){
        wrapped.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position){
        wrapped.onBindViewHolder(vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView){
        wrapped.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder){
        return wrapped.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder){
        wrapped.onViewAttachedToWindow(holder);

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder){
        wrapped.onViewDetachedFromWindow(holder);

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder){
        wrapped.onViewRecycled(holder);

    }

    /**
     * Registration goes to the wrapped adapter rather than to this one, so such observers receive
     * the wrapped adapter's notifications directly.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer){
        wrapped.registerAdapterDataObserver(observer);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds){
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer){
        wrapped.unregisterAdapterDataObserver(observer);
    }

    /**
     * Bridges the wrapped adapter's notifications to this adapter's own notify methods.
     */
    RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver(){

        @Override
        public void onChanged(){
            // Only a full change reaches dataListener; range updates are passed on without it.
            notifyDataSetChanged();
            if (dataListener != null){
                dataListener.onDataChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount){
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount){
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount){
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount){
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    };

    /**
     * Callback for whole-set changes of the wrapped adapter.
     */
    public interface DataChangeListener {
        void onDataChanged();
    }
}
