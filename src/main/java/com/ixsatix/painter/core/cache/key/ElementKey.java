/*
 * Builds a disk-cache key from an element. It takes the plain size when limitSize is set and the
 * display size otherwise, and rounds both values. It runs them through
 * PainterBitmapUtils.clampSize with a 4E06F limit, then stores the result along with the element's
 * cache key string. A null element leaves every key field unset.
 */
package com.ixsatix.painter.core.cache.key;

import androidx.annotation.Nullable;

import com.ixsatix.painter.core.bitmap.PainterBitmapUtils;
import com.ixsatix.painter.core.cache.db.DiskCacheEntity;
import com.ixsatix.painter.core.model.BaseElement;

public class ElementKey extends DiskCacheEntity {
    public ElementKey(boolean limitSize, @Nullable BaseElement element) {
        if (element == null) {
            return;
        }

        int width, height;
        if (limitSize) {
            width = Math.round(element.getWidth());
            height = Math.round(element.getHeight());

        } else {
            width = Math.round(element.getDisplayWidth());
            height = Math.round(element.getDisplayHeight());
        }

        // 按上限缩放缓存尺寸
        final int[] dim = {width, height};
        PainterBitmapUtils.clampSize(dim, 4E06F);
        setWidth(dim[0]);
        setHeight(dim[1]);

        setKeyStr(element.getCacheKey());
    }


}
