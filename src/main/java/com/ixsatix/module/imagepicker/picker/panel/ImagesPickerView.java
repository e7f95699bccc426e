/*
 * Shows album media in a grid inside the album panel, with no camera cell. The constructor
 * computes the column count once and gives the same value to the GridLayoutManager and the spacing
 * decoration, so cells and gaps stay aligned. Items, the click listener, the select mode and the
 * visit-view flag all pass through to the owned ImagePickerAdapter. The refresh methods only
 * re-notify that adapter. The three-argument scroll scrolls to the first cell of an item's row,
 * with an offset that centres the row in the visible part of the panel.
 */
package com.ixsatix.module.imagepicker.picker.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.imagepicker.data.MediaItem;
import com.ixsatix.module.imagepicker.picker.adapter.GridSpacingItemDecoration;
import com.ixsatix.module.imagepicker.picker.adapter.ImagePickerAdapter;
import com.ixsatix.module.imagepicker.util.LayoutUtils;

import java.util.List;

/**
 * 相册面板中的图片网格（不带相机格），列数随屏幕宽度与方向而定
 */
public class ImagesPickerView extends RecyclerView {
    private final ImagePickerAdapter adapter = new ImagePickerAdapter();
    private final GridLayoutManager layoutManager;

    public ImagesPickerView(Context context) {
        this(context, null);
    }

    public ImagesPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        adapter.setHasCamera(false);
        // The span count is set only here, so the grid and the decoration keep the value computed
        // at construction.
        int columns = LayoutUtils.getColumnCount(this);
        layoutManager = new GridLayoutManager(context, columns);
        setLayoutManager(layoutManager);
        // Spacings are converted from dp to pixels for this context before the decoration is
        // built.
        addItemDecoration(new GridSpacingItemDecoration(columns, DensityUtils.dipToPx(context, 1), DensityUtils.dipToPx(context, 45), false));
        setAdapter(adapter);
    }

    public void setItems(List<MediaItem> items) {
        adapter.setItems(items);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        refresh();
    }

    /**
     * Rebinds every position from 0 to the current count, so 30 items rebind positions 0 to 29 and
     * their selection marks redraw.
     */
    public void refreshSelection() {
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    /**
     * 清空选中后回到顶部并重绘
     */
    public void reset() {
        // Scrolling to the first item happens before the redraw.
        scrollToPosition(0);
        refresh();
    }

    public void setImagePickerListener(ImagePickerAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setNestedChildScrollingEnabled(boolean enabled) {
        setNestedScrollingEnabled(enabled);
    }

    public void setHiddenVisitView(boolean hide) {
        adapter.setHideVisit(hide);
    }

    public void setSelectMode(int mode) {
        adapter.setMode(mode);
    }

    /**
     * 面板收起后把 position 所在行滚到可见区（面板高 maxHeight，收起后露出 peekHeight）
     */
    public void scrollToPosition(int position, int maxHeight, int peekHeight) {
        View child = getChildAt(0);
        // The row height is taken from the first attached child; with no child attached it is 0,
        // and the offset then becomes half the visible height.
        int rowHeight = child == null ? 0 : child.getHeight();
        // Integer division gives the row, so with 4 columns position 9 lies in row 2, and the
        // scroll target becomes item 8.
        int row = position / layoutManager.getSpanCount();
        // A negative top is treated as 0. With peekHeight 600 and top 100, 500 pixels remain
        // visible.
        int visible = Math.max(0, peekHeight - (getTop() > 0 ? getTop() : 0));
        // The row is centred in the visible area. A 500-pixel area and a 200-pixel row give an
        // offset of 150, and a row as tall as the area or taller gives 0.
        int offset = visible > rowHeight ? (visible - rowHeight) / 2 : 0;
        layoutManager.scrollToPositionWithOffset(row * layoutManager.getSpanCount(), offset);
    }

    public void scrollToItem(int position, int maxHeight, int peekHeight) {
        scrollToPosition(position, maxHeight, peekHeight);
    }
}
