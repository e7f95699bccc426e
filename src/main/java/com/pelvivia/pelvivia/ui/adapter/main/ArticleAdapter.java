/*
 * Binds the article resources of one home module into item_article rows. Each bind first tags the
 * row with exposure data, built from the owning module's id and the article's id, title and name
 * under the label for home article recommendations. It then shows the thumbnail when one exists.
 * The module bean supplies only that id.
 */
package com.pelvivia.pelvivia.ui.adapter.main;

import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.image.ImageLoader;
import com.pelvivia.pelvivia.ui.home.Home2Fragment;
import com.ixsatix.focoplatform.exposure.ExposureDataReceiver;
import com.ixsatix.focoplatform.utils.analytics.ExposureFactory;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean;
import com.ixsatix.shadowinterface.beans.home.ResourcesBean;

import java.util.List;

/**
 * 首页资讯适配器
 */
public class ArticleAdapter extends BaseQuickAdapter<ResourcesBean, BaseViewHolder> {

    private ModuleContentBean moduleContent;

    public ArticleAdapter(ModuleContentBean moduleContent, List<ResourcesBean> data) {
        super(R.layout.item_article, data);
        this.moduleContent = moduleContent;
    }

    /**
     * Called by BaseQuickAdapter for each visible row, so the exposure data is replaced on every
     * rebind of a recycled view.
     */
    @Override
    protected void convert(BaseViewHolder helper, ResourcesBean item) {

        // 设置埋点
        if (helper.itemView instanceof ExposureDataReceiver) {
            ((ExposureDataReceiver) helper.itemView).setExposureData(ExposureFactory.newExposure(Home2Fragment.class.getSimpleName(), moduleContent.getId(), item.getArticleId(), item.getTitle(), item.getName(), "首页-文章推荐"));
        }

        IxsatixImageView imageView = helper.getView(R.id.iv_icon);
        if (item.getThumb() != null) {
            // A light backdrop shows behind the thumbnail while it loads.
            imageView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black12));
            // The target size is the view's width and height read at bind time, and both are 0
            // until the view has been laid out.
            ImageLoader.loadImage(imageView, item.getThumb().getUrl(), imageView.getWidth(), imageView.getHeight(), ImageView.ScaleType.CENTER_CROP);
        }
    }
}
