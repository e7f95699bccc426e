/*
 * Events DragItemTouchHelperCallback reports: moves with adapter positions, drag start,
 * half-height threshold crossings while dragging, and at drop onItemSwiped past the threshold or
 * onDragCancelled below it.
 */
package com.ixsatix.module.jigsawpuzzle.adapter.base;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemDragCallback {

    void onItemMoved(int fromPosition, int toPosition);

    void onItemSwiped(RecyclerView.ViewHolder viewHolder);

    void onDragStarted(RecyclerView.ViewHolder selectedHolder);

    void onDragCancelled(RecyclerView.ViewHolder viewHolder);

    void onDragPastThreshold(RecyclerView.ViewHolder viewHolder);

    void onDragBelowThreshold(RecyclerView.ViewHolder viewHolder);

}
