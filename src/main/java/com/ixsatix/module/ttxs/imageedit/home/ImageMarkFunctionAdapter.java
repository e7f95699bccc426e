/*
 * Binds image mark function entries (label and icon) into a horizontal list. Every item gets the
 * same width, which is fixed in the constructor. The gap between items is chosen so the screen
 * shows some whole number of items plus half of one more.
 */
package com.ixsatix.module.ttxs.imageedit.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkFunctionBean;
import com.ixsatix.module.ttxs.photoedit.R;

import java.util.List;

public class ImageMarkFunctionAdapter extends BaseQuickAdapter<ImageMarkFunctionBean, BaseViewHolder> {
    private Context context;
    private int iconSize;
    private int itemWidth;
    private float spacing;

    /**
     * The width and spacing are computed once from the data passed in here. Items added later are
     * not measured.
     */
    ImageMarkFunctionAdapter(List<ImageMarkFunctionBean> data) {
        super(R.layout.item_photo_edit_image_mark_function, data);
        this.context = IxsatixApplication.getContext();
        this.iconSize = DensityUtils.dp2px(context, 26.0F);

        TextPaint paint = new TextPaint();
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_function_text_size));

        int maxTextSize = 0;
        for (ImageMarkFunctionBean imageMarkFunctionBean : data) {
            int maxLength = measureTextWidth(paint, imageMarkFunctionBean);
            maxTextSize = Math.max(maxLength, maxTextSize);
        }
        // The item width is the widest label in pixels, but never less than 56dp.
        this.itemWidth = Math.max(maxTextSize, DensityUtils.dp2px(context, 56.0F));

        int intervalCount = 6;
        // The search starts from 6 gaps. Example: screen 1080px, itemWidth 168 gives 1080/6.5-168
        // = -1.85. That is below the 0 minimum, so the count drops to 5: 1080/5.5-168 = 28.36,
        // which is accepted.
        spacing = calculateSpacing(intervalCount);

        int spacingMax = DensityUtils.dp2px(context, 24.0F);
        int spacingMin = DensityUtils.dp2px(context, 0.0F);
        // When the spacing is too wide, more items are fitted until it falls below the 24dp
        // maximum.
        if(spacing >= spacingMax){
            while (spacing >= spacingMax){
                spacing = calculateSpacing(++intervalCount);
            }
        } else if(spacing <= spacingMin){
            while (spacing < spacingMin){
                spacing = calculateSpacing(--intervalCount);
            }
        }

        // If the search still ends outside the 0–24dp range, a fixed 10dp is used instead.
        if(spacing > spacingMax || spacing < spacingMin){
            spacing = DensityUtils.dp2px(context,10.0F);
        }

    }

    private int measureTextWidth(TextPaint paint, ImageMarkFunctionBean bean) {
        String text = context.getString(bean.getTextResId());
        return (int) paint.measureText(text);
    }

    /**
     * Uniform auto-sizing from 8 to 10dip in steps of 2, so the text is drawn at either 8 or 10.
     */
    private void applyAutoSize(TextView view) {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                view,
                8,
                10,
                2, TypedValue.COMPLEX_UNIT_DIP);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageMarkFunctionBean item) {
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        // This is the same params object as layoutParams, cast so the margins can be set.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // requestLayout is called only when the width actually differs, which avoids extra layout
        // passes on rebind.
        if (layoutParams.width != itemWidth) {
            layoutParams.width = itemWidth;
            helper.itemView.requestLayout();
        }

        int position = helper.getAdapterPosition();
        // The outer edges get half a gap and every gap between items gets a full one. The first
        // item pads its left by half and its right by a full gap, and the last item adds only a
        // half gap on its right.
        if (position == 0) {
            lp.leftMargin = (int) (spacing / 2f);
            lp.rightMargin = (int) (spacing);
        } else if (position == getItemCount() - 1) {
            lp.leftMargin = 0;
            lp.rightMargin = (int) (spacing / 2f);
        } else {
            lp.leftMargin = 0;
            lp.rightMargin = (int) (spacing);
        }

        TextView textView = helper.itemView.findViewById(R.id.tv_photo_edit_function);
        applyAutoSize(textView);
        textView.setText(item.getTextResId());
        Drawable drawable = context.getResources().getDrawable(item.getIconResId());
        drawable.setBounds(0, 0, iconSize, iconSize);
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Returns the free space per item when interval + 0.5 slots share the screen width. A negative
     * result means the items do not fit.
     */
    public float calculateSpacing(int interval) {
        int screenWidth = DensityUtils.getScreenWidth(this.context);
        float maxWidth = screenWidth / (interval + 0.5f);
        float space = maxWidth - itemWidth;
        return space;
    }
}
