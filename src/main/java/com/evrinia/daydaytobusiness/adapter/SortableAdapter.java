/*
 * Backs a reorderable list with a list of items, and keeps a selected position and a hidden
 * position that decide how rows are drawn. moveItem reorders the list in place. selectItem and
 * setSelectedPosition change the selection, and setting either position calls notifyDataSetChanged
 * so the rows refresh. getItem and getSelectedItem return null instead of throwing for positions
 * outside the list.
 */
package com.evrinia.daydaytobusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SortableAdapter<T> extends ArrayAdapter<T> {
    protected Context context;
    protected List<T> items;

    private boolean enabled = true;
    protected int limit = 15;

    protected List<String> names = new ArrayList<String>();
    protected LayoutInflater inflater;

    /**
     * INVALID_POSITION matches no row, so by default every row stays visible.
     */
    protected int hiddenPosition = AdapterView.INVALID_POSITION;
    protected int selectedPosition = AdapterView.INVALID_POSITION;

    public SortableAdapter(Context context, int textViewResourceId, List<T> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Overridden with an empty body, so calling clear() leaves the list unchanged.
     */
    @Override
    public void clear() {
    }

    /**
     * Shifts each element between the two indices one step through adjacent swaps. For example,
     * [A,B,C,D] with from 0 and to 2 becomes [B,A,C,D] and then [B,C,A,D], while equal indices
     * change nothing. An index outside the list makes get or swap throw, and this method sends no
     * notifyDataSetChanged.
     */
    public void moveItem(int from, int to) {
        T item = items.get(from);

        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else if (from > to) {
            for (int i = from; i > to; i--) {
                Collections.swap(items, i, i - 1);
            }
        }

        items.set(to, item);
    }

    /**
     * Selects the first element equal to item; if none matches, the selection is left as it was.
     */
    public void selectItem(T item) {
        if(getItems().contains(item)){
            setSelectedPosition(getItems().indexOf(item));
        }
    }

    public void onItemRemoved(int position) {
    }

    public void onItemMoved(int from, int to) {
    }

    /**
     * Also returns null for a stale position, for example 5 after the list has shrunk to 3 items.
     */
    public T getSelectedItem() {
        int position = getSelectedPosition();
        if (position < 0 || position >= getCount()) {
            return null;
        } else {
            return getItem(position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setHiddenPosition(int hiddenPosition) {
        this.hiddenPosition = hiddenPosition;
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        } else {
            return getItems().get(position);
        }
    }

    /**
     * Expects a non-null convertView. Only the row at hiddenPosition is made invisible, and other
     * rows are made visible.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (hiddenPosition == position) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
