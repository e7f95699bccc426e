/*
 * Turns each ImageMarkCategoryBean into one text tab: the bean's selected flag sets the tab's
 * selected state and bold weight, its name becomes the text, and the tab's position picks the
 * padding. Setting a bean's selected flag and rebinding the item updates the tab.
 */
package com.ixsatix.module.ttxs.imageedit.common.function;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.photoedit.R;

import java.util.List;

class ImageMarkCategoryAdapter extends BaseQuickAdapter<ImageMarkCategoryBean,BaseViewHolder> {

    ImageMarkCategoryAdapter(List<ImageMarkCategoryBean> categories) {
        super(R.layout.item_image_mark_category,categories);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageMarkCategoryBean item) {
        TextView textView = helper.getView(R.id.tv_image_mark_category_item);
        textView.setSelected(item.isSelected());
        textView.setText(item.getCatName());

        Context context = IxsatixApplication.getContext();
        int paddingLeft = DensityUtils.dp2px(context,20);
        int paddingLeft1 = DensityUtils.dp2px(context,12);
        // BaseQuickAdapter positions count header rows. Comparing with getHeaderLayoutCount
        // therefore finds the first category: with one header, that category sits at position 1.
        int i = helper.getAdapterPosition();
        // The first item (after any header row) gets the 20dp left padding. All other items get 12dp, and the
        // right padding is always 12dp.
        if (i == getHeaderLayoutCount()) {
            textView.setPadding(paddingLeft, 0, paddingLeft1, 0);
        } else {
            textView.setPadding(paddingLeft1, 0, paddingLeft1, 0);
        }
        // The weight changes together with setSelected above, so the selected tab shows in both
        // its state-based styling and its bold text.
        if (item.isSelected()) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
