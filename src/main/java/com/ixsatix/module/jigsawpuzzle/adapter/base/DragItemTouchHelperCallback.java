/*
 * ItemTouchHelper callback that allows long-press drag in all four directions and no swipe, and
 * reports drag events to an ItemDragCallback. chooseDropTarget picks the target the dragged view
 * overlaps most, and onMove passes that pair's adapter positions to onItemMoved. A vertical
 * translation of more than half the item height is the one threshold used. getMoveThreshold
 * reports it during the drag, and onSelectedChanged applies it at drop, sending onItemSwiped or
 * onDragCancelled for the holder remembered at drag start. Position 0 can be pinned with
 * setFirstItemMovable.
 */
package com.ixsatix.module.jigsawpuzzle.adapter.base;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.sdk.log.Logger;

import java.util.List;

/**
 * ItemTouchHelper.Callback()
 * <p>
 * 监听拖拽滑动移
 */
public class DragItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Assigned when a drag starts and read when the state returns to idle. It is never reset, so
     * it keeps the last dragged holder.
     */
    private RecyclerView.ViewHolder selectedHolder;

    /**
     * Must be non-null for getMoveThreshold and drag start, because they call it without checking.
     */
    ItemDragCallback listener;

    public DragItemTouchHelperCallback(ItemDragCallback listener) {
        this.listener = listener;
    }

    // 用于存储是否要实现第一项不能拖动
    private boolean firstItemMovable = true;

    /**
     * false pins position 0: it cannot be dragged, and onMove ignores drops onto it.
     */
    public void setFirstItemMovable(boolean firstItemMovable) {
        this.firstItemMovable = firstItemMovable;
    }

    /**
     * Always true, so the last-item checks in getMovementFlags and onMove only apply if a subclass
     * overrides this.
     */
    public boolean isLastItemMovable() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder source, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        // right and bottom are the dragged view's edges at its current position. sLeft and sTop
        // are its offset from its laid-out position, positive when moved right or down.
        int right = curX + source.itemView.getWidth();
        int bottom = curY + source.itemView.getHeight();
        final int sLeft = curX - source.itemView.getLeft();
        final int sTop = curY - source.itemView.getTop();
        RecyclerView.ViewHolder closestTarget = null;
        int closest = -1;

        final int size = dropTargets.size();

        for (int i = 0; i < size; i++) {

            RecyclerView.ViewHolder target = dropTargets.get(i);
            // In each direction a target qualifies when the dragged view overlaps it past the
            // source's own edge. closest tracks the largest overlap, so the most-covered target
            // wins. For example, with the source at left 0, width 100 and curX 60, right is 160; a
            // target spanning 100 to 200 gives diff -60, so its overlap is 60. If no target
            // qualifies, the result is null and nothing moves.
            if (sLeft > 0) {
                final int diff = target.itemView.getLeft() - right;

                if (diff < 0 && target.itemView.getRight() > source.itemView.getRight()) {
                    final int absDiff = Math.abs(diff);
                    if (absDiff > closest) {
                        closest = absDiff;
                        closestTarget = target;
                    }
                }
            }

            if (sLeft < 0) {
                final int diff = target.itemView.getRight() - curX;
                if (diff > 0 && target.itemView.getLeft() < source.itemView.getLeft()) {
                    final int absDiff = Math.abs(diff);
                    if (absDiff > closest) {
                        closest = absDiff;
                        closestTarget = target;
                    }
                }
            }

            if (sTop < 0) {
                final int diff = target.itemView.getBottom() - curY;
                if (diff > 0 && target.itemView.getTop() < source.itemView.getTop()) {
                    final int absDiff = Math.abs(diff);
                    if (absDiff > closest) {
                        closest = absDiff;
                        closestTarget = target;
                    }
                }
            }

            if (sTop > 0) {
                final int diff = target.itemView.getTop() - bottom;
                if (diff < 0 && target.itemView.getBottom() > source.itemView.getBottom()) {
                    final int absDiff = Math.abs(diff);
                    if (absDiff > closest) {
                        closest = absDiff;
                        closestTarget = target;
                    }
                }
            }

        }
        return closestTarget;
    }


    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        // ItemTouchHelper queries this while dragging, so the listener is told on each call
        // whether the drag is past half the item height. The default threshold is returned
        // unchanged.
        if (Math.abs(viewHolder.itemView.getTranslationY()) > viewHolder.itemView.getHeight() * 0.5F) {
            listener.onDragPastThreshold(viewHolder);
        } else {
            listener.onDragBelowThreshold(viewHolder);
        }
        return super.getMoveThreshold(viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // With ACTION_STATE_IDLE the direction bits sit in the idle slot, which ItemTouchHelper
        // does not use to start a drag or swipe, so this holder cannot be picked up.
        if (!firstItemMovable && viewHolder.getAdapterPosition() == 0) {
            return makeFlag(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        } else if (!isLastItemMovable() && (viewHolder.getAdapterPosition() == recyclerView.getAdapter().getItemCount() - 1)) {
            return makeFlag(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        }
        // Only drag directions are granted and no swipe directions.
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true without calling onItemMoved leaves the data as it is, so the pinned slot
        // keeps its item.
        if (!firstItemMovable && target.getAdapterPosition() == 0) {
            return true;
        }

        if (!isLastItemMovable() && target.getAdapterPosition() == recyclerView.getAdapter().getItemCount() - 1) {
            return true;
        }

        if (listener != null) {
            // The listener gets the current adapter positions of the dragged holder and the
            // target. onMove itself changes no data.
            listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        Logger.log("onSelectedChanged " + actionState + " " + viewHolder);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            selectedHolder = viewHolder;
            // viewHolder is non-null in the drag state. It is kept so the idle branch can judge
            // the drop.
            listener.onDragStarted(viewHolder);
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {

            if (selectedHolder != null && listener != null) {
                // The same half-height rule decides the drop. For example, with height 200 and
                // translationY -120, 120 > 100, so onItemSwiped is sent; otherwise onDragCancelled
                // is sent.
                if (Math.abs(selectedHolder.itemView.getTranslationY()) > selectedHolder.itemView.getHeight() * 0.5F) {
                    listener.onItemSwiped(selectedHolder);
                } else {
                    listener.onDragCancelled(selectedHolder);
                }
            }
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // ItemTouchHelper does not reach this through a swipe, because swipe is disabled and no
        // swipe directions are granted.
        Logger.log("onSwiped");
        if (listener != null) {
            listener.onItemSwiped(viewHolder);
        }
    }
}
