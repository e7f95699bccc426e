/*
 * Holder that wraps one item view and, on construction, makes that view span the full RecyclerView
 * width at content height. It also keeps the root view and creates an empty SparseArray of views
 * keyed by int ids.
 */
package com.ixsatix.foundations.uikit.widget;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Rv的通用viewHolder界面。
 * <p>
 * 可获取不同的view布局、
 */
public class WanViewHolder extends RecyclerView.ViewHolder {
    /**
     * Empty when the holder is built; the keys are int view ids.
     */
    private SparseArray<View> viewCache;
    private View rootView;

    protected WanViewHolder(@NonNull View v) {
        super(v);
        // New params replace whatever the inflated view had, so a width or height set in the item
        // layout is overridden.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        params.width = RecyclerView.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(params);
        viewCache = new SparseArray<>();
        rootView = v;
    }

}
