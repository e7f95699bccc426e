/*
 * Binds filter detail beans to image style effect tiles in a list. Each row's image view is tagged
 * with its bean before any asynchronous load, and the load callback compares that tag, so a
 * recycled row never shows a bitmap meant for an earlier bean. A bean titled "none" gets a fixed
 * 20dp default icon. Any other bean sizes its tile to the content and shows a remote preview or,
 * failing that, a bundled icon.
 */
package com.ixsatix.module.ttxs.imageedit.picture;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

public class ImageStyleEffectAdapter extends BaseQuickAdapter<MarkFilterDetailBean, BaseViewHolder> {
    /**
     * 20dp converted to pixels once per adapter with the application context; only the "none" tile
     * uses it.
     */
    private int iconSize = DensityUtils.dp2px(IxsatixApplication.getContext(), 20.0F);

    public ImageStyleEffectAdapter(List<MarkFilterDetailBean> data) {
        super(R.layout.item_image_style_effect, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MarkFilterDetailBean bean) {
        bindEffect(helper, bean);
    }

    @Override
    public MarkFilterDetailBean getItem(int position) {
        return getDetail(position);
    }

    public MarkFilterDetailBean getDetail(int position) {
        return super.getItem(position);
    }

    protected void bindEffect(BaseViewHolder helper, MarkFilterDetailBean effect) {
        ImageView effectView = (ImageView) helper.getView(R.id.iv_image_style_effect);
        // Set before any load starts, so the callback can tell whether the view has since been
        // rebound to another bean.
        effectView.setTag(R.id.iv_image_style_effect, effect);
        ViewGroup.LayoutParams layoutParams = effectView.getLayoutParams();
        // Exact match on the title; a null title does not match and takes the normal path.
        if (TextUtils.equals("none", effect.getTitle())) {
            layoutParams.width = layoutParams.height = iconSize;
            effectView.setVisibility(View.VISIBLE);
            effectView.setImageResource(R.drawable.ic_image_effect_default);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            effectView.setVisibility(View.VISIBLE);
            // A preview URL wins over a bundled icon. With neither, the view is cleared.
            if (effect.getPreview() != null) {
                // Clearing first keeps a recycled view from showing the previous bean's image
                // while the preview loads, and leaves the view empty if the load fails.
                effectView.setImageDrawable(null);
                ImageLoader.getInstance().loadBitmap(effect.getPreview().getUrl(), new LoadCallback() {
                    @Override
                    public void onSuccess(Object target, boolean isLocal) {
                        // Identity check, not equals: only the exact bean bound last may set the
                        // bitmap.
                        if (effectView.getTag(R.id.iv_image_style_effect) != effect) {
                            return;
                        }
                        Bitmap source = (Bitmap) target;
                        effectView.setImageBitmap(source);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d("ImageStyleAdapter", "onError");
                    }
                });
            } else if (effect.getIconResId() > 0) {
                ImageLoader.getInstance().displayImage(effect.getIconResId(), effectView);
            } else {
                effectView.setImageDrawable(null);
            }
        }
    }
}
