/*
 * ViewHolder that caches child views by id, so findViewById runs only on the first lookup of each
 * id in a holder.
 */
package com.ixsatix.module.jigsawpuzzle.adapter.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * holder
 * 为避免重复调用 findViewById 导致性能降低，使用 SparseArray 做缓存：
 * 优点：高性能，低内存
 */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id. A failed lookup caches null, so that id is searched again next time.
     */
    private final SparseArray<View> views;

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<>();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong type throws ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }
}
