/*
 * A generic RecyclerView adapter that inflates one layout for every row into a RecyclerViewHolder
 * and leaves filling it to subclasses through bindItem. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which forward to createHolder and bindHolder. bindHolder runs bindItem and
 * then attaches click and long-click handlers for whichever listeners are set. The item list is
 * kept by reference and handed out by getItems, so callers that change it must notify the adapter
 * themselves. A listener set after rows are bound reaches only rows bound afterwards.
 */
package com.ixsatix.foundations.uikit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Because this extends the raw Adapter type, onBindViewHolder casts each holder to
 * RecyclerViewHolder. createHolder always produces that type.
 */
public abstract class ComRecyclerViewAdapter<T> extends RecyclerView.Adapter {
    protected LayoutInflater layoutInflater;
    protected Context context;
    protected List<T> items;
    /**
     * Every row inflates this one layout, and viewType is ignored.
     */
    protected final int layoutResId;

    public ComRecyclerViewAdapter(Context context, List<T> items, int layoutResId) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
    }

    public RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the view itself, while parent still
        // supplies the layout params.
        View view = this.layoutInflater.inflate(this.layoutResId, parent, false);
        return new RecyclerViewHolder(view);
    }

    /**
     * A null list yields null. Otherwise an out-of-range position throws from List.get.
     */
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T item, int position);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    /**
     * The handlers are reattached on every bind, so a recycled row always points at the current
     * listener and item list.
     */
    public void bindHolder(final RecyclerViewHolder holder, int position) {
        bindItem(holder, getItem(position), position);

        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time instead of using the bound position,
                    // because rows can shift without being rebound. A value of -1 (NO_POSITION)
                    // means the row is leaving the list, so the event is dropped.
                    int p = holder.getAdapterPosition();
                    if (p > -1) {
                        itemClickListener.onItemClick(holder.itemView, items.get(p), p);
                    }
                }
            });
        }

        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int p = holder.getAdapterPosition();
                    if (p > -1) {
                        itemLongClickListener.onItemLongClick(holder.itemView, items.get(p), p);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // run when the finger lifts.
                    return true;
                }
            });
        }
    }

    /**
     * This is called on every bind, including for recycled rows, so implementations should set
     * each view they touch to avoid showing stale content.
     */
    public abstract void bindItem(RecyclerViewHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so bindHolder is never reached with a null list.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The long-click listener follows the same rules as itemClickListener above.
     */
    private OnItemLongClickListener itemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        this.itemLongClickListener = l;
    }

}
