/*
 * Binds resources to preview cells. Every cell gets the resource badge and the fixed title
 * "Highlight". A resource with a preview shows a circular icon with a half-dp border, a background
 * from its hex colour or a light grey, and its image loaded at a 60dp square. A resource without a
 * preview gets a blank, transparent, borderless icon.
 */
package com.pelvivia.pelvivia.ui.highlight.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.ext.ResLogoKt;
import com.pelvivia.pelvivia.image.ImageLoader;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.shadowinterface.beans.home.ResourcesBean;

import java.util.List;

public class HighLightPreviewAdapter extends BaseQuickAdapter<ResourcesBean, BaseViewHolder> {

    private int imageSize;

    public HighLightPreviewAdapter(List<ResourcesBean> list) {
        super(R.layout.item_highlight_preview, list);
        // Pixels for 60dp, computed once from the application context.
        imageSize = DensityUtils.dpToPx(IxsatixApplication.getContext(), 60);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourcesBean item) {
        ImageView imageViewVip = helper.getView(R.id.iv_vip);
        ResLogoKt.setResLogo(imageViewVip, item);

        IxsatixImageView iconView = helper.getView(R.id.iv_icon);
        // The same title is shown for every resource.
        helper.setText(R.id.tv_title, "Highlight");
        // The image, background and border are all reset so a recycled cell does not keep the
        // previous resource's look.
        if (item.getPreview() == null) {
            iconView.setImageDrawable(null);
            iconView.setBackgroundColor(Color.TRANSPARENT);
            iconView.setBorderWidth(0);
            return;
        }
        iconView.setCircle(true);
        // A 0.5dp border, thinner than the 1dp border in the details list.
        iconView.setBorderWidth(DensityUtils.dpToPx(helper.itemView.getContext(), 0.5f));
        iconView.setBorderColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.gray_efefef));
        // The preview is known to be non-null at this point, so in practice only the hex string
        // decides between its colour and grey.
        if (item.getPreview() != null && StringUtils.isNotEmpty(item.getPreview().getHex())) {
            iconView.setBackgroundColor(Color.parseColor(item.getPreview().getHex()));
        } else {
            iconView.setBackgroundColor(Color.argb(255, 232, 232, 232));
        }
        // The preview is loaded at imageSize by imageSize pixels and centre-cropped.
        ImageLoader.loadImage(iconView, item.getPreview().getUrl(), imageSize, imageSize, ImageView.ScaleType.CENTER_CROP);
    }
}
