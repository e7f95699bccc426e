/*
 * Binds each ColorBean to a color swatch row by building a new ColorItemDrawable on every bind,
 * giving it the bean's color and selection state, and setting it on the row's image view, whose
 * own selected flag is set to match.
 */
package com.ixsatix.module.ttxs.imageedit.arrow;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatix.module.ttxs.imageedit.bean.ColorBean;
import com.ixsatix.module.ttxs.imageedit.view.ColorItemDrawable;
import com.ixsatix.module.ttxs.photoedit.R;

import java.util.List;

/**
 * @description: 二级菜单颜色adapter
 */
public class ArrowMenuColorAdapter extends BaseQuickAdapter<ColorBean, BaseViewHolder> {

    public ArrowMenuColorAdapter(List<ColorBean> data) {
        super(R.layout.item_photo_edit_arrow_menu_color, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ColorBean item) {
        ImageView imageView = baseViewHolder.getView(R.id.iv_photo_edit_menu_color);
        // A new drawable on every bind means a recycled row never keeps the previous bean's color
        // or selection.
        ColorItemDrawable colorItemDrawable = new ColorItemDrawable();
        colorItemDrawable.setSelectedState(item.isSelected());
        colorItemDrawable.setColorValues("solidColor", item.getColor());
        imageView.setImageDrawable(colorItemDrawable);
        imageView.setSelected(item.isSelected());
    }
}
