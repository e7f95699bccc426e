/*
 * A view holder that caches child-view lookups by id, so findViewById runs once per id per row
 * rather than on every bind. It offers chainable setText and setVisible helpers on top of that
 * cache. The constructor tags the root view with the holder, so the holder can be recovered from
 * the row view.
 */
package com.ixsatix.foundations.uikit.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    protected View rootView;
    /**
     * A lookup that finds nothing stores null, so that id is searched again on the next call.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        rootView.setTag(this);
    }

    public <T extends View> T findView(int res) {
        View view = views.get(res);
        if (view == null) {
            view = this.rootView.findViewById(res);
            views.put(res, view);
        }
        // The cast is unchecked: the caller's target type picks T, and a mismatch fails at the
        // call site with ClassCastException.
        return (T) view;
    }

    public RecyclerViewHolder setText(int viewId, CharSequence value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    public RecyclerViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);

        // GONE rather than INVISIBLE, so a hidden child takes no space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
