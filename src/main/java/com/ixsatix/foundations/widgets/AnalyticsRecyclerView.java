/*
 * Reports to one ItemVisibilityListener which adapter positions are on screen, for linear, grid
 * and staggered grid layout managers. A scroll listener is attached in the constructor and calls
 * reportVisibility after every scroll, and reportVisibleItems runs the same pass on demand. Each
 * pass walks adapter positions, looks up the bound ViewHolder and judges each item by how much of
 * its view is on screen. Nothing remembers earlier results, so each pass reports the same
 * positions again.
 */
package com.ixsatix.foundations.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class AnalyticsRecyclerView extends RecyclerView {
    /**
     * Null until setVisibilityListener is called; each callback site checks it, so a pass before
     * then has no effect.
     */
    private ItemVisibilityListener visibilityListener;

    public AnalyticsRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public AnalyticsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnalyticsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The two shorter constructors delegate here, so every instance reports on scroll without
        // extra setup.
        attachScrollListener();
    }

    /**
     * An item counts as visible when its on-screen rectangle covers at least two thirds of its
     * measured area, in integer math: a 300x200 item needs 300*200*2/3 = 40000 pixels, so 300x150
     * (45000) is visible and 300x120 (36000) is not. A null holder, as for a position with no
     * bound view, produces no callback at all.
     */
    private void notifyItemVisibility(ViewHolder holder) {
        if (holder != null && holder.itemView != null) {
            View view = holder.itemView;
            Rect rect = new Rect();
            if (view.getGlobalVisibleRect(rect) && rect.height() * rect.width() >= view.getMeasuredHeight() * view.getMeasuredWidth() * 2 / 3) {
                if (visibilityListener != null)
                    visibilityListener.onItemVisible(holder.getAdapterPosition());
            } else {
                if (visibilityListener != null)
                    visibilityListener.onItemInvisible(holder.getAdapterPosition());
            }
        }
    }

    /**
     * Merges the per-span results into one range from the smallest first position and the largest
     * last position, e.g. firsts {4, 2, 5} and lasts {9, 11, 8} give {2, 11}.
     */
    private int[] getVisiblePositionRange(StaggeredGridLayoutManager staggeredGridLayoutManager) {
        int firstVisiblePositions[] = new int[staggeredGridLayoutManager.getSpanCount()];
        int lastVisiblePositions[] = new int[staggeredGridLayoutManager.getSpanCount()];

        staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisiblePositions);
        staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);

        int firstVisiblePosition = firstVisiblePositions[0], lastVisiblePosition = lastVisiblePositions[0];
        for (int i = 1; i < firstVisiblePositions.length; i++)
            if (firstVisiblePosition > firstVisiblePositions[i]) {
                firstVisiblePosition = firstVisiblePositions[i];
            }
        for (int i = 1; i < lastVisiblePositions.length; i++)
            if (lastVisiblePosition < lastVisiblePositions[i]) {
                lastVisiblePosition = lastVisiblePositions[i];
            }
        return new int[]{firstVisiblePosition, lastVisiblePosition};
    }

    private void attachScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                reportVisibility(recyclerView);

            }
        });
    }

    public void reportVisibleItems() {
        reportVisibility(this);
    }

    /**
     * Both the layout manager and the holder lookups come from the argument, while results go to
     * this view's listener.
     */
    public void reportVisibility(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (manager == null) return;
            int first = manager.findFirstVisibleItemPosition();
            int last = manager.findLastVisibleItemPosition();
            int count = manager.getItemCount();
            // Positions inside first..last are judged by area; every other position below the item
            // count is reported invisible directly. With nothing laid out both bounds are
            // RecyclerView.NO_POSITION (-1), so every position gets onItemInvisible.
            for (int i = 0; i < count; i++) {
                if (i >= first && i <= last) {
                    notifyItemVisibility(recyclerView.findViewHolderForAdapterPosition(i));
                } else if (visibilityListener != null) {
                    visibilityListener.onItemInvisible(i);
                }
            }
        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (manager == null) return;
            int first = manager.findFirstVisibleItemPosition();
            int last = manager.findLastVisibleItemPosition();
            int count = manager.getItemCount();
            for (int i = 0; i < count; i++) {
                if (i >= first && i <= last) {
                    notifyItemVisibility(recyclerView.findViewHolderForAdapterPosition(i));
                } else if (visibilityListener != null) {
                    visibilityListener.onItemInvisible(i);
                }
            }
        }else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int[] rang = getVisiblePositionRange(manager);
            // Starts at 0, so holders before the range are checked too; positions without a bound
            // holder are skipped inside notifyItemVisibility.
            for (int i = 0; i <= rang[1]; i++) {
                notifyItemVisibility(recyclerView.findViewHolderForAdapterPosition(i));
            }
        }
    }

    public void setVisibilityListener(ItemVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public interface ItemVisibilityListener {
        void onItemVisible(int position);

        void onItemInvisible(int position);
    }
}
