/*
 * Horizontal list whose real data adapter is wrapped in a header-and-footer adapter, with an
 * optional header view at adapter position 0. Because of that wrapper, the drag and swipe
 * callbacks turn adapter positions into data indexes by subtracting one and ignore position 0, and
 * getAdapter returns the inner data adapter rather than the wrapper. An ItemTouchHelper, attached
 * on demand, drives reordering and swipe-to-delete, while the drag callbacks switch a notice label
 * between a slide-up hint and a release hint. addHeaderView and the header click listener must be
 * set before setRecyclerViewAdapter, the only place they are applied.
 */
package com.ixsatix.module.jigsawpuzzle.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.module.jigsawpuzzle.R;
import com.ixsatix.module.jigsawpuzzle.adapter.base.BaseRecyclerAdapter;
import com.ixsatix.module.jigsawpuzzle.adapter.base.DragItemTouchHelperCallback;
import com.ixsatix.module.jigsawpuzzle.adapter.base.HeaderAndFooterRecyclerAdapter;
import com.ixsatix.module.jigsawpuzzle.adapter.base.ItemClickListener;
import com.ixsatix.module.jigsawpuzzle.adapter.base.ItemDragCallback;
import com.ixsatix.foundations.sdk.log.Logger;
import com.evrinia.daydaytobusiness.modle.LocalMarkResource;

import java.util.Collections;
import java.util.List;

public class HlgHorizontalRecyclerView extends RecyclerView implements ItemDragCallback {
    protected HeaderAndFooterRecyclerAdapter headerFooterAdapter;
    protected ItemClickListener itemClickListener;
    private String releaseDeleteText = getResources().getString(R.string.jigsaw_release_delete);
    private String slideUpDeleteText = getResources().getString(R.string.jigsaw_slide_up_delete);
    private ItemTouchHelper touchHelper;
    private boolean moveEnabled = true;
    private View headerView;
    private View.OnClickListener headerClickListener;

    public HlgHorizontalRecyclerView(Context context) {
        super(context);
        initLayoutManager(context);
    }

    public HlgHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager(context);
    }

    public HlgHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayoutManager(context);
    }

    private void initLayoutManager(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Reorders only when moving is enabled and neither end is the header slot. For example, a move
     * from 2 to 3 swaps data items 1 and 2, then reports the move with the adapter positions.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if (!moveEnabled || fromPosition <= 0 || toPosition <= 0) {
            return;
        }
        Collections.swap(getAdapter().getItems(), fromPosition - 1, toPosition - 1);
        getAdapter().notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Deletes the data item at adapter position minus one; position 0, the header, and
     * RecyclerView's NO_POSITION of -1 are both ignored.
     */
    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        int selectedPosition = viewHolder.getAdapterPosition();
        if (selectedPosition <= 0) {
            return;
        }
        viewHolder.itemView.setVisibility(View.INVISIBLE);
        List<LocalMarkResource> items = getAdapter().getItems();
        LocalMarkResource item = items.get(selectedPosition - 1);
        items.remove(item);
        getAdapter().notifyItemRemoved(selectedPosition);
    }

    /**
     * Hook for subclasses, called with the inner adapter after the wrapper is built and before the
     * header is attached and the wrapper is set.
     */
    protected void onAdapterSet(BaseRecyclerAdapter adapter) {
    }

    public void addHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onDragStarted(RecyclerView.ViewHolder viewHolder) {
        // A hint longer than 6 characters is shrunk to 8 sp so it fits the notice label.
        TextView noticeText = (TextView) viewHolder.itemView.findViewById(R.id.text);

        if (slideUpDeleteText != null && slideUpDeleteText.length() > 6) {
            noticeText.setTextSize(8);
        }
        noticeText.setText(slideUpDeleteText);
        viewHolder.itemView.findViewById(R.id.layout_notice).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDragCancelled(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.findViewById(R.id.layout_notice).setVisibility(View.INVISIBLE);

    }

    @Override
    public void onDragPastThreshold(RecyclerView.ViewHolder viewHolder) {
        TextView noticeText = (TextView) viewHolder.itemView.findViewById(R.id.text);
        noticeText.setText(releaseDeleteText);
    }

    @Override
    public void onDragBelowThreshold(RecyclerView.ViewHolder viewHolder) {
        TextView noticeText = (TextView) viewHolder.itemView.findViewById(R.id.text);
        noticeText.setText(slideUpDeleteText);
    }

    /**
     * Returns the inner data adapter, not the wrapper given to the view. It is null until
     * setRecyclerViewAdapter has run, and the move and swipe callbacks depend on it.
     */
    @Override
    public BaseRecyclerAdapter getAdapter() {
        if (headerFooterAdapter != null) {
            return (BaseRecyclerAdapter) headerFooterAdapter.getWrappedAdapter();
        } else {
            return null;
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    @Deprecated
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Builds and attaches a touch helper only once, with the first item, the header slot, not
     * movable. Disabling detaches the helper and drops it, so a later enable builds a new one.
     */
    public void setDragEnabled(boolean isDragEnabled) {

        if (isDragEnabled) {
            if (touchHelper == null) {
                DragItemTouchHelperCallback dragItemTouchHelperCallback =
                        new DragItemTouchHelperCallback(this);
                dragItemTouchHelperCallback.setFirstItemMovable(false);
                touchHelper = new ItemTouchHelper(dragItemTouchHelperCallback);
                touchHelper.attachToRecyclerView(HlgHorizontalRecyclerView.this);
            }
        } else {
            if (touchHelper != null) {
                touchHelper.attachToRecyclerView(null);
                touchHelper = null;
            }
        }
    }

    protected void setItemClick(View view, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position);
        }
    }

    public void setMoveEnabled(boolean moveEnable) {
        this.moveEnabled = moveEnable;
    }

    public void setOnClickHeaderViewListener(OnClickListener listener) {
        headerClickListener = listener;
    }

    @Deprecated
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = null;
        this.itemClickListener = itemClickListener;
    }

    /**
     * A null adapter is logged and ignored, leaving any earlier adapter in place. Each call builds
     * a new wrapper, and clicks from the inner adapter go to whatever listener
     * setOnItemClickListener holds at click time.
     */
    public void setRecyclerViewAdapter(BaseRecyclerAdapter recyclerViewAdapter) {
        if (recyclerViewAdapter == null) {
            Logger.log("HlgBaseHorizontalRecyclerView", "setRecyclerViewAdapter() - adapter is null.");
            return;
        }
        headerFooterAdapter = null;
        headerFooterAdapter = new HeaderAndFooterRecyclerAdapter(recyclerViewAdapter);
        onAdapterSet(recyclerViewAdapter);
        if (headerView != null) {
            headerFooterAdapter.setHeaderView(headerView);
            headerView.setOnClickListener(headerClickListener);
        }
        setAdapter(headerFooterAdapter);
        recyclerViewAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                setItemClick(view, position);
            }
        });
    }
}
