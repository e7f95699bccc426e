/*
 * Abstract RecyclerView adapter base that binds items of type T into WanViewHolder instances. It
 * holds separate lists of header and footer views and an item click listener that subclasses can
 * read. Each add call appends to the end of its list, so views keep the order in which they were
 * added, and duplicates are not rejected.
 */
package com.ixsatix.foundations.uikit.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Rv的多条目界面的适配器。
 * 可以添加头部，尾部
 */
public abstract class WanAdapter<T> extends RecyclerView.Adapter<WanViewHolder> {

    /**
     * “头部，尾部”数组
     */
    private ArrayList<View> headerViews = new ArrayList<>(), footerViews = new ArrayList<>();

    /**
     * Protected so that subclasses can reach it; it stays null until setOnItemClickListener is
     * called.
     */
    protected OnItemClickListener itemClickListener;

    /**
     * Declares no methods, so a listener carries no callback of its own.
     */
    public interface OnItemClickListener {
    }

    /**
     * 添加尾部。
     */
    public void addFooterView(View v) {
        footerViews.add(v);
    }

    /**
     * 添加头部。
     */
    public void addHeaderView(View v) {
        headerViews.add(v);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
