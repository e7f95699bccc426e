/*
 * Binds the tool resources of one home module into item_tools rows. Each bind loads the tool's
 * preview image into iv_tool, cropped to fill.
 */
package com.pelvivia.pelvivia.ui.adapter.main;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.image.ImageLoader;
import com.ixsatix.focoplatform.exposure.ExposureDataReceiver;
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean;
import com.ixsatix.shadowinterface.beans.home.ResourcesBean;

import java.util.List;

/**
 * 首页常用工具适配器
 */
public class ToolsItemAdapter extends BaseQuickAdapter<ResourcesBean, BaseViewHolder> {
    private ModuleContentBean moduleContent;

    public ToolsItemAdapter(ModuleContentBean moduleContent, List<ResourcesBean> data) {
        super(R.layout.item_tools, data);
        this.moduleContent = moduleContent;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourcesBean item) {
        boolean isExposure = helper.itemView instanceof ExposureDataReceiver;
        ImageView imageView = helper.getView(R.id.iv_tool);

        // Tools without a preview skip image loading entirely.
        if (item.getPreview() != null) {
            // The target size is the ImageView's width and height at bind time, and both are 0
            // until it has been laid out.
            ImageLoader.loadImage(imageView, item.getPreview().getUrl(), imageView.getWidth(), imageView.getHeight(), ImageView.ScaleType.CENTER_CROP);
        }
    }
}
