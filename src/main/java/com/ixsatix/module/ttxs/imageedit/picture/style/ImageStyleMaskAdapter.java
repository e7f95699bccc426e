/*
 * Binds mask entries to rows in a list, much like the effect list but with fixed sizes. The entry
 * titled "none" gets a 20dp default icon. Every other entry gets a 57.6dp square filled from a
 * preview URL or, failing that, a local icon resource. A cover view over each row is shown only
 * for the selected entry.
 */
package com.ixsatix.module.ttxs.imageedit.picture.style;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoadCallback;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.module.ttxs.imageedit.bean.MarkFilterDetailBean;
import com.ixsatix.module.ttxs.photoedit.R;

import java.util.List;

public class ImageStyleMaskAdapter extends BaseQuickAdapter<MarkFilterDetailBean, BaseViewHolder> {
   /**
    * Converted once, when the adapter is built, from 20dp to pixels.
    */
   private int iconSize = DensityUtils.dp2px(IxsatixApplication.getContext(), 20.0F);

   public ImageStyleMaskAdapter(List<MarkFilterDetailBean> data) {
      super(R.layout.item_image_style_mask, data);
   }

   @Override
   protected void convert(BaseViewHolder helper, MarkFilterDetailBean item) {
      ImageView imageView = (ImageView)helper.getView(R.id.iv_image_style_mask);
      ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
      imageView.setTag(R.id.iv_image_style_mask, item);
      // The "none" entry gets the small default icon rather than a preview.
      if (TextUtils.equals("none", item.getTitle())) {
         layoutParams.width = layoutParams.height = this.iconSize;
         imageView.setImageResource(R.drawable.ic_image_effect_default);
      } else {
         // Both sides are set on every bind, so a recycled row that was a "none" row never keeps
         // the 20dp size. mContext is the adapter's own context.
         layoutParams.width = layoutParams.height = DensityUtils.dp2px(mContext, 57.6F);
         // A preview URL wins over the icon resource. If there is neither, the image is left
         // unchanged.
         if (item.getPreview() != null) {
            ImageLoader.getInstance().loadUrl(item.getPreview().getUrl(), new ImageLoadCallback() {
               @Override
               public void onSuccess(Object result, boolean canAddResultListener) {
                  if (imageView.getTag(R.id.iv_image_style_mask) != item) {
                     return;
                  }
                  Bitmap bitmap = (Bitmap) result;
                  imageView.setImageBitmap(bitmap);
               }

               @Override
               public void onError(Exception e) {
               }
            });
         } else if (item.getIconResId() > 0) {
            // Only a positive id is loaded.
            ImageLoader.getInstance().loadResource(item.getIconResId(), imageView);
         }
      }

      // Set on every bind from the item's selection flag, so recycled rows also hide a stale
      // cover.
      helper.setVisible(R.id.cover_view, item.isSelected());
   }

   @Override
   @Nullable
   public MarkFilterDetailBean getItem(int position) {
      return super.getItem(position);
   }
}
