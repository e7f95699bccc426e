/*
 * Binds colour strings to circular swatch rows, with the first row acting as a default entry. Row
 * 0 shows the default marker and a fixed grey swatch and ignores its string. Other rows parse
 * their string into a colour. The row at selectedPosition is drawn inset by padding over a
 * selection background.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.tab;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.module.ttxs.photoedit.R;

public class WatermarkEditColorAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Adapter position drawn as selected; as an int field it starts at 0, the default entry.
     */
    private int selectedPosition;

    protected WatermarkEditColorAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        int adapterPosition = helper.getAdapterPosition();
        WatermarkCircleView colorView = helper.getView(R.id.iv_photo_edit_watermark_edit_effect_item);
        View defaultView = helper.getView(R.id.color_default);
        // Position, not item content, decides the default entry, so the list's first string is
        // never shown as a colour.
        if (adapterPosition == 0) {
            defaultView.setVisibility(View.VISIBLE);
            colorView.setColor(ColorJsonKt.parseColor("#99a0aa"));
        } else {
            defaultView.setVisibility(View.GONE);
            colorView.setColor(com.ixsatix.foundations.sdk.core.ColorUtils.parseColor(item));
        }

        boolean isSelect = adapterPosition == this.selectedPosition;
        // The 4dp inset on the selected row shrinks the swatch so the selection background shows
        // around it.
        int padding = com.ixsatix.foundations.sdk.core.DensityUtils.dp2px(IxsatixApplication.getContext(), isSelect ? 4 : 0);
        colorView.setPadding(padding, padding, padding, padding);

        if (isSelect) {
            colorView.setBackgroundResource(R.drawable.photo_edit_watermark_edit_color_select_bg);
        } else {
            // Clearing the background and padding is needed because recycled holders may still
            // carry a previous row's selected look.
            colorView.setBackgroundResource(0);
        }
    }
}
