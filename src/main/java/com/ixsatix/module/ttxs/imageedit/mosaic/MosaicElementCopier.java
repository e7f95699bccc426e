/*
 * Copies the style of a reference mosaic element onto another element and recomputes the values
 * that depend on the target's own size and scale. Fill type 0 sizes the tile from the image, type
 * 1 uses a fixed square, and type 2 sets a blur radius. The tile size is set to zero for every
 * type except 0 and 1, including type 2.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.bitmap.BitmapUtils;
import com.ixsatix.painter.editor.cache.ImageFileCache;
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel;

/**
 * 马赛克元素样式拷贝辅助类
 * 处理新马赛克元素之间的样式拷贝：
 *  填充方式、颜色、资源地址、metaInfo、水印电子章开关及各类 id，
 *  并按填充方式重新计算平铺尺寸与模糊半径
 */
class MosaicElementCopier {

  static void copyStyle(MosaicElementModel element, MosaicElementModel ref) {
    int fillType = ref.getFillType();

    element.setFillType(fillType);
    element.setColor(ref.getColor());
    element.setUrl(ref.getUrl());
    element.setMetaInfo(ref.getMetaInfo());
    element.setWatermarkEnable(ref.isWatermarkEnable());
    float width = 0.0f;
    float height = 0.0f;
    if (fillType == 0) {
      float ratio = 8F;
      // Type 0 fits the image inside a square one eighth of the element's longer side, keeping its
      // aspect ratio. Example: an 800 by 400 element gives unit 100, and a 300 by 150 image gives
      // scale max(3, 1.5) = 3 and a 100 by 50 tile.
      float unit = Math.max(element.getWidth(), element.getHeight()) / ratio;
      float iw = ref.getWidth();
      float ih = ref.getHeight();
      // A reference with no known size falls back to reading the image file's size; the url was
      // copied above, so this reads the reference's image.
      if (iw <= 0f || ih <= 0f) {
        String path = ImageFileCache.getInstance().resolvePath(element.getUrl());
        int[] imageSize = BitmapUtils.getImageSize(path);
        iw = (float) imageSize[0];
        ih = (float) imageSize[1];
      }
      float scale = Math.max(iw / unit, ih / unit);
      width = iw / scale;
      height = ih / scale;
    } else if (fillType == 1) {
      // Dividing by the element's global scale keeps the tile at 10 dp on screen whatever the
      // element's scale.
      width = height = DensityUtils.dp2px(IxsatixApplication.getContext(), 10f) / element.getGlobalScale();
    }
    element.setTileWidth(width);
    element.setTileHeight(height);
    if (fillType == 2) {
      // Blur is written only for type 2; elements of other types keep the blur they already had.
      element.setBlur(DensityUtils.dp2px(IxsatixApplication.getContext(), 20f) / element.getGlobalScale());
    }
    element.setMarkId(ref.getMarkId());
    element.setRecordId(ref.getRecordId());
    element.setCustomId(ref.getCustomId());
  }
}
