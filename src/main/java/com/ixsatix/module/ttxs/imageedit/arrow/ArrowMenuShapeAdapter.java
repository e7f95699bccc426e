/*
 * Binds each arrow shape resource to a preview image. The selected one is tinted with a fixed
 * blue, and previews load through ImageLoader with a grey placeholder.
 */
package com.ixsatix.module.ttxs.imageedit.arrow;

import android.graphics.PorterDuff;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadOptions;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.photoedit.R;

import java.util.List;

/**
 * 箭头形状
 */
class ArrowMenuShapeAdapter extends BaseQuickAdapter<ImageMarkResourceBean, BaseViewHolder> {
    private int tintColor = IxsatixApplication.getContext().getResources().getColor(R.color.blue_a);
    private final LoadOptions<Integer> imageOptions = new LoadOptions<>();

    ArrowMenuShapeAdapter(List<ImageMarkResourceBean> data) {
        super(R.layout.item_photo_edit_arrow_menu_shape, data);
        imageOptions.placeholder(R.color.grey_b);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ImageMarkResourceBean imageMarkResourceBean) {
        IxsatixImageView imageView = baseViewHolder.getView(R.id.iv_photo_edit_menu_shape);
        // SRC_ATOP draws the tint only where the image is opaque. Unselected rows clear the filter
        // because holders are recycled and may carry an earlier tint.
        if (imageMarkResourceBean.isSelected()) {
            imageView.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            imageView.clearColorFilter();
        }
        String shapePath = imageMarkResourceBean.getPreview();
        // A null preview skips the image load entirely.
        if (shapePath != null) {
            ImageLoader.getInstance().load(shapePath, imageView, imageOptions);
        }
    }
}
