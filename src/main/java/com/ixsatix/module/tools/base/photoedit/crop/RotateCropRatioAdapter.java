/*
 * Binds crop ratio entries (icon, name and selected state) into list items. In portrait, each item
 * is given an equal share of the screen width minus the padding on both sides, so every ratio fits
 * on one row. In landscape the item's own layout width is kept.
 */
package com.ixsatix.module.tools.base.photoedit.crop;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.OrientationUtils;
import com.ixsatix.module.tools.base.R;
import com.ixsatix.module.tools.base.photoedit.bean.CropRatioBean;

import java.util.List;

public class RotateCropRatioAdapter extends BaseQuickAdapter<CropRatioBean, BaseViewHolder> {
    private boolean isPad;
    private int itemWidth;

    public RotateCropRatioAdapter(Activity activity, int layoutResId, List<CropRatioBean> data) {
        super(layoutResId, data);
        // With no list there is nothing to size, so isPad and itemWidth stay at their defaults.
        if (data == null) {
            return;
        }

        // isPad is true in landscape, and only portrait gets the equal widths.
        isPad = OrientationUtils.isLandscape(activity);

        Context context = IxsatixApplication.getContext();
        float screenWidth = DensityUtils.getScreenWidth(activity) - context.getResources().getDimension(R.dimen.photo_edit_crop_ratio_horizontal_padding) * 2;
        // For example, a 1080 pixel screen with 24 pixels of padding per side and 6 ratios gives
        // (1080 - 48) / 6 = 172 pixels each.
        itemWidth = (int) (screenWidth / (float) data.size());
    }

    @Override
    protected void convert(BaseViewHolder helper, CropRatioBean item) {
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        // Layout params are set again only when the width differs, so a recycled view that already
        // has the right width is not laid out again.
        if (!isPad && (layoutParams.width != itemWidth)) {
            layoutParams.width = itemWidth;
            helper.itemView.setLayoutParams(layoutParams);
        }

        ImageView iconImageView = helper.getView(R.id.iv_photo_edit_rotate_crop_ratio);
        iconImageView.setImageResource(item.getIcon());
        TextView nameTextView = helper.getView(R.id.tv_photo_edit_rotate_crop_ratio);
        nameTextView.setText(item.getName());

        // Both views get the selected state, so any selector drawable or color on either one can
        // react.
        iconImageView.setSelected(item.isSelected());
        nameTextView.setSelected(item.isSelected());
    }
}
