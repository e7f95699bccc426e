package com.ixsatix.module.ttxs.imageedit.common.function;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.selection.MarkSelectionCache;
import com.ixsatix.module.ttxs.photoedit.R;

import java.util.List;

/**
 * Grid of one category's resources (stickers, frames, watermarks ...): the preview, a VIP mark,
 * the selected cover and, in delete mode, a check mark on the resource items.
 */
public class ImageMarkResourceAdapter extends BaseQuickAdapter<ImageMarkResourceBean, BaseViewHolder> {

    /** Columns of the resource grid. */
    private static final int COLUMNS = 4;

    private final boolean formProperty;
    private final String functionType;
    private boolean deleteMode;

    public ImageMarkResourceAdapter(List<ImageMarkResourceBean> data, boolean formProperty, String functionType) {
        super(R.layout.item_image_mark_resource, data);
        this.formProperty = formProperty;
        this.functionType = functionType;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageMarkResourceBean item) {
        ImageView preview = helper.getView(R.id.iv_image_mark_resource);
        ViewGroup.LayoutParams params = preview.getLayoutParams();
        params.width = getItemWidth();
        params.height = getItemWidth();
        preview.setLayoutParams(params);
        Glide.with(preview).load(item.getPreview()).into(preview);
        helper.setGone(R.id.iv_image_mark_resource_vip, item.isVip());
        boolean selected = item.isSelected() || MarkSelectionCache.getInstance().isSelected(item);
        helper.setGone(R.id.v_image_mark_resource_selected_cover, selected && !deleteMode);
        helper.setGone(R.id.pb_image_mark_resource_loading, false);
        bindDeleteCheck(helper.itemView, item);
    }

    private void bindDeleteCheck(View itemView, ImageMarkResourceBean item) {
        ImageView check = itemView.findViewById(R.id.iv_image_mark_delete_check);
        boolean visible = deleteMode && item.isResourceDisplayType();
        check.setVisibility(visible ? View.VISIBLE : View.GONE);
        check.setSelected(item.isDeleteChecked());
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    /**
     * Shows the check state of the item at position (of the data list) on its row view.
     */
    public void updateDeleteCheck(View itemView, int position) {
        ImageMarkResourceBean item = getItem(position);
        if (item != null) {
            bindDeleteCheck(itemView, item);
        }
    }

    public boolean isFormProperty() {
        return formProperty;
    }

    public String getFunctionType() {
        return functionType;
    }

    /**
     * Width of one of n columns of the screen, with the edge paddings and the gaps between the
     * columns taken off.
     */
    public static int calculateItemWidth(int columns, int spaceWidth) {
        Resources resources = IxsatixApplication.getContext().getResources();
        int edge = resources.getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_edge_padding);
        int width = resources.getDisplayMetrics().widthPixels - edge * 2 - spaceWidth * (columns - 1);
        return Math.max(width / columns, 1);
    }

    public static int getItemWidth() {
        Resources resources = IxsatixApplication.getContext().getResources();
        return calculateItemWidth(COLUMNS,
                resources.getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_item_space_width));
    }

    /**
     * Height of the resource pager: two rows of items with the gap between them and the edge
     * paddings.
     */
    public static int getExpandedWidth() {
        Resources resources = IxsatixApplication.getContext().getResources();
        int edge = resources.getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_edge_padding);
        int space = resources.getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_item_space_width);
        return getItemWidth() * 2 + space + edge * 2;
    }

    /** Height of the panel's content below the category bar. */
    public static int getContentHeight() {
        return getExpandedWidth();
    }

    public static int getExtraBarHeight() {
        return getExpandedWidth();
    }

    public static int categoryBarExtraHeight() {
        return getExpandedWidth();
    }
}
