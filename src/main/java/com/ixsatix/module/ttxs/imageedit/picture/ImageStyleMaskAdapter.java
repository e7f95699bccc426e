/*
 * Binds filter detail beans to square mask tiles and marks the selected one with a cover view. As
 * in the effect list, each image view carries its bean as a tag, so a late preview load only lands
 * on a row still showing that bean. A "none" bean gets the 20dp default icon. Other beans are
 * fixed at 57.6dp square and show a remote preview or a bundled icon.
 */
package com.ixsatix.module.ttxs.imageedit.picture;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadCallback;
import com.ixsatix.module.ttxs.imageedit.bean.MarkFilterDetailBean;
import com.ixsatix.module.ttxs.photoedit.R;

import java.util.List;

public class ImageStyleMaskAdapter extends BaseQuickAdapter<MarkFilterDetailBean, BaseViewHolder> {
    /**
     * Pixel size of the "none" tile, computed once with the application context; the 57.6dp size
     * is computed on each bind from mContext.
     */
    private int iconSize = DensityUtils.dp2px(IxsatixApplication.getContext(), 20.0F);

    public ImageStyleMaskAdapter(List<MarkFilterDetailBean> data) {
        super(R.layout.item_image_style_mask, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MarkFilterDetailBean bean) {
        bindMask(helper, bean);
    }

    @Override
    public MarkFilterDetailBean getItem(int position) {
        return getDetail(position);
    }

    public MarkFilterDetailBean getDetail(int position) {
        return super.getItem(position);
    }

    protected void bindMask(BaseViewHolder helper, MarkFilterDetailBean mask) {
        ImageView maskView = (ImageView) helper.getView(R.id.iv_image_style_mask);
        ViewGroup.LayoutParams layoutParams = maskView.getLayoutParams();
        maskView.setTag(R.id.iv_image_style_mask, mask);
        if (TextUtils.equals("none", mask.getTitle())) {
            layoutParams.width = layoutParams.height = iconSize;
            maskView.setImageResource(R.drawable.ic_image_effect_default);
        } else {
            layoutParams.width = layoutParams.height = DensityUtils.dp2px(mContext, 57.6f);
            // The old image is not cleared on this path. A recycled row keeps its previous bitmap
            // until the preview arrives, and keeps it for good if the load fails or the bean has
            // neither a preview nor an icon.
            if (mask.getPreview() != null) {
                ImageLoader.getInstance().loadBitmap(mask.getPreview().getUrl(), new LoadCallback() {
                    @Override
                    public void onSuccess(Object target, boolean isLocal) {
                        // Only the bean bound last to this view may set the bitmap; the tag was
                        // set before the load started.
                        if (maskView.getTag(R.id.iv_image_style_mask) != mask) {
                            return;
                        }
                        Bitmap source = (Bitmap) target;
                        maskView.setImageBitmap(source);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d("ImageStyleAdapter", "onError");
                    }
                });
            } else if (mask.getIconResId() > 0) {
                ImageLoader.getInstance().displayImage(mask.getIconResId(), maskView);
            }
        }
        // Runs for every bean, "none" included, so the cover follows each bean's selected flag on
        // every bind.
        helper.setVisible(R.id.cover_view, mask.isSelected());
    }
}
