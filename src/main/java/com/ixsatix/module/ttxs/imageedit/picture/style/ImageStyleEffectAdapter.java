/*
 * Binds effect entries to rows in a list. The row for the entry titled "none" shows a small
 * fixed-size default icon. Every other row sizes to its content and shows a preview bitmap loaded
 * from a URL, or a local icon resource when there is no preview. Each row's size and image are set
 * on every bind.
 */
package com.ixsatix.module.ttxs.imageedit.picture.style;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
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

public class ImageStyleEffectAdapter extends BaseQuickAdapter<MarkFilterDetailBean, BaseViewHolder> {
   /**
    * Converted once, when the adapter is built, from 20dp to pixels using the application context.
    */
   private int iconSize = DensityUtils.dp2px(IxsatixApplication.getContext(), 20.0F);

   public ImageStyleEffectAdapter(List<MarkFilterDetailBean> data) {
      super(R.layout.item_image_style_effect, data);
   }

   @Override
   protected void convert(BaseViewHolder helper, MarkFilterDetailBean item) {
      ImageView imageView = helper.getView(R.id.iv_image_style_effect);
      imageView.setTag(R.id.iv_image_style_effect, item);
      ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
      // A "none" title marks the no-effect entry, which gets a fixed square icon instead of a
      // loaded preview.
      if (TextUtils.equals("none", item.getTitle())) {
         layoutParams.width = layoutParams.height = this.iconSize;
         imageView.setVisibility(View.VISIBLE);
         imageView.setImageResource(R.drawable.ic_image_effect_default);
      } else {
         // Reset to WRAP_CONTENT because row views are recycled; otherwise a row last bound to
         // "none" would keep the 20dp square size.
         layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
         layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
         imageView.setVisibility(View.VISIBLE);
         // A preview URL takes priority over the icon resource. If there is neither, the
         // ImageView's current image is left unchanged.
         if (item.getPreview() != null) {
            // The loader's result is cast to Bitmap and set when it arrives. Failures are ignored,
            // so the view keeps whatever it showed before.
            ImageLoader.getInstance().loadUrl(item.getPreview().getUrl(), new ImageLoadCallback() {
               @Override
               public void onSuccess(Object result, boolean canAddResultListener) {
                  if (imageView.getTag(R.id.iv_image_style_effect) != item) {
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
            ImageLoader.getInstance().loadResource(item.getIconResId(), imageView);
         }
      }

   }

   /**
    * Overridden only to add the nullability annotation, so callers null-check the item.
    */
   @Override
   @Nullable
   public MarkFilterDetailBean getItem(int position) {
      return super.getItem(position);
   }
}
