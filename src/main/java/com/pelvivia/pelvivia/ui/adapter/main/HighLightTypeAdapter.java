/*
 * Binds the highlight category resources of one home module into item_highlight_type rows, each
 * showing a name and a preview icon. Every bind tags the row with indexed exposure data carrying
 * the module's id and name and the item's id, parent id and name. Icons load as a 40 dp square,
 * except for GIF or missing URLs, which pass size 0.
 */
package com.pelvivia.pelvivia.ui.adapter.main;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.image.ImageLoader;
import com.pelvivia.pelvivia.ui.home.Home2Fragment;
import com.ixsatix.focoplatform.exposure.ExposureDataReceiver;
import com.ixsatix.focoplatform.utils.analytics.ExposureFactory;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean;
import com.ixsatix.shadowinterface.beans.home.ResourcesBean;

import java.util.List;

/**
 * 首页高亮同款分类适配器
 */
public class HighLightTypeAdapter extends BaseQuickAdapter<ResourcesBean, BaseViewHolder> {

    private int iconSize;
    private ModuleContentBean moduleContent;

    public HighLightTypeAdapter(ModuleContentBean moduleContent, List<ResourcesBean> data) {
        super(R.layout.item_highlight_type, data);
        this.moduleContent = moduleContent;
        // Computed once from the application context, for example 120 px at density 3.
        this.iconSize = DensityUtils.dpToPx(IxsatixApplication.getContext(), 40f);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourcesBean item) {
        if (helper.itemView instanceof ExposureDataReceiver) {
            ((ExposureDataReceiver) helper.itemView).setExposureData(ExposureFactory.newIndexedExposure(Home2Fragment.class.getSimpleName(), moduleContent.getId(), item.getId(), moduleContent.getId(), item.getParentId(), moduleContent.getName(), item.getId(), item.getName(), 0, null));
        }
        IxsatixImageView g_iconView = helper.getView(R.id.iv_icon);
        helper.setText(R.id.tv_title, item.getName());

        // Without a preview the row shows the title only and no icon is requested.
        if (item.getPreview() == null) {
            return;
        }

        // gif 按原尺寸加载，只对当前条目生效
        int size = iconSize;
        // The null URL is checked first, so toLowerCase never runs on null. Lower-casing makes
        // "A.GIF" match as well, which gives size 0.
        if (item.getPreview().getUrl() == null || item.getPreview().getUrl().toLowerCase().endsWith(".gif")) {
            size = 0;
        }
        ImageLoader.loadImage(g_iconView, item.getPreview().getUrl(), size, size, ImageView.ScaleType.CENTER_CROP);
    }
}
