/*
 * Binds resources to rows of a details list. The caller's listener sees each row first. Then the
 * resource badge is set, and the icon is drawn as a bordered circle. Its background comes from the
 * preview's hex colour or a fixed light grey, and its preview image loads at a fixed 91dp square.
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

public class HighLightDetailsAdapter extends BaseQuickAdapter<ResourcesBean, BaseViewHolder> {

    /**
     * Computed once, as pixels for 91dp, from the application context.
     */
    private int imageSize;
    private OnItemBindListener listener;

    public HighLightDetailsAdapter(OnItemBindListener listener, List<ResourcesBean> list) {
        super(R.layout.item_highlight_details, list);
        this.listener = listener;
        imageSize = DensityUtils.dpToPx(IxsatixApplication.getContext(), 91);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourcesBean item) {
        if (null != listener) {
            // This runs before the adapter's own bindings, so anything it sets on the badge or
            // icon properties below is overwritten.
            listener.onItemBind(helper, item);
        }

        ImageView imageViewVip = helper.getView(R.id.iv_vip);
        ResLogoKt.setResLogo(imageViewVip, item);

        IxsatixImageView iconView = helper.getView(R.id.iv_icon);
        iconView.setCircle(true);
        // The border is 1dp converted to pixels for the row's context.
        iconView.setBorderWidth(DensityUtils.dpToPx(helper.itemView.getContext(), 1));
        iconView.setBorderColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.gray_e0e0e0));
        // The hex string goes through Color.parseColor, for example "#E0E0E0". A null preview or
        // an empty hex falls back to grey.
        if (item.getPreview() != null && StringUtils.isNotEmpty(item.getPreview().getHex())) {
            iconView.setBackgroundColor(Color.parseColor(item.getPreview().getHex()));
        } else {
            // Opaque grey with each channel at 232.
            iconView.setBackgroundColor(Color.argb(255, 232, 232, 232));
        }
        // Without a preview, the reused icon view is cleared and no image is loaded.
        if (item.getPreview() == null) {
            iconView.setImageDrawable(null);
            return;
        }
        // The preview is loaded at imageSize by imageSize pixels and centre-cropped.
        ImageLoader.loadImage(iconView, item.getPreview().getUrl(), imageSize, imageSize, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Optional hook for callers to bind extra row fields; it may be null.
     */
    public interface OnItemBindListener {
        void onItemBind(BaseViewHolder helper, ResourcesBean item);
    }
}
