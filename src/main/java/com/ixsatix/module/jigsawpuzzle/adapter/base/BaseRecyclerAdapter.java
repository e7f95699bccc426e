/*
 * Generic single-layout RecyclerView adapter: subclasses only implement bindItem, while the base
 * class inflates layoutId for every holder, looks up the item for each position and passes it on.
 * RecyclerView's onCreateViewHolder and onBindViewHolder go through createHolder and bindHolder,
 * so subclasses can override either step. The item list is held by reference from setItems, and a
 * null list counts as empty. Item clicks go to one replaceable ItemClickListener.
 */
package com.ixsatix.module.jigsawpuzzle.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于常规的adapter
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * The same layout is inflated for every view type, because createHolder ignores viewType.
     */
    protected final int layoutId;
    protected Context context;
    /**
     * Held by reference, so changes the caller makes to the list show at the next getItemCount. It
     * may be null.
     */
    protected List<? extends T> items = new ArrayList<>();
    private ItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(int layoutId, Context context) {
        this.layoutId = layoutId;
        this.context = context;
    }

    public BaseRecyclerHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself, and parent only
        // supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseRecyclerHolder(itemView);
    }

    /**
     * Binds the item, then installs a fresh click listener on every bind. The listener reads
     * onItemClickListener at click time, so setting it after binding still takes effect; the
     * position it reports is the bound item's current index in items at click time.
     */
    public void bindHolder(BaseRecyclerHolder holder, final int position) {
        final T item = getItem(position);
        bindItem(holder, item, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf matches by equals, so equal items report the first match. For example,
                // with [a, b, a], tapping the third row reports 0. A removed item gives -1, and
                // then no callback is sent.
                int currentPosition = items == null ? -1 : items.indexOf(item);
                if(onItemClickListener != null && currentPosition != -1) {
                    onItemClickListener.onItemClick(v, currentPosition);
                }
            }
        });
    }

    /**
     * item is null when getItem finds the position past the end of the list.
     */
    public abstract void bindItem(BaseRecyclerHolder holder, T item, int position);

    public void setItems(List<? extends T> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    public T getItem(int position) {
        // Only the upper bound is checked. With 3 items, position 3 gives 3 > 2, so the method
        // requests a full rebind and returns null. With a null list the count is 0, so any
        // non-negative position returns null without touching the list.
        if(position > getItemCount()-1) {
            notifyDataSetChanged();
            return null;
        }
        return items.get(position);
    }

    public List<? extends T> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder always returns createHolder's
        // BaseRecyclerHolder.
        bindHolder((BaseRecyclerHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The listener can be replaced at any time, and null turns click reporting off.
     */
    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
