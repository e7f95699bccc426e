/*
 * Finds the image behind a mosaic element. It goes from the element to its layout, then to that
 * layout's background element, then to a cached local path keyed by a hash of the background and
 * its size, or else to a freshly generated URL. Answers always come through the callback, which
 * gets null when there is no layout or no background.
 */
package com.ixsatix.painter.editor.element.mosaic

import com.ixsatix.painter.editor.element.background.BackgroundElementUrlCache
import com.ixsatix.painter.editor.element.background.BackgroundHelper
import com.ixsatix.painter.editor.element.background.LayoutBackgroundHashGenerator
import kotlin.jvm.JvmStatic

object MosaicHelper {

    @JvmStatic
    fun getBackgroundUrl(mosaicElement: MosaicElementModel, callback: (String?) -> Unit) {
        val superLayout = mosaicElement.findLayout()
        if (superLayout == null) {
            callback(null)
            return
        }

        val backgroundElement = BackgroundHelper.getBackgroundElement(superLayout)
        if (backgroundElement == null) {
            callback(null)
            return
        }

        val layoutBackground = BackgroundHelper.convertToLayoutBackground(backgroundElement)
        // Width and height are truncated to Int before hashing, so 300.2 and 300.9 produce the
        // same key.
        val cacheKey = LayoutBackgroundHashGenerator.generate(
            layoutBackground,
            backgroundElement.width.toInt(),
            backgroundElement.height.toInt(),
        )
        val cachePath = BackgroundElementUrlCache.getLocalPath(cacheKey)
        if (cachePath == null) {
            BackgroundHelper.generateBackgroundUrl(backgroundElement) { url ->
                callback(url)
            }
        } else {
            callback(cachePath)
        }
    }

    /**
     * 选择填充是否与背景图有关
     */
    @JvmStatic
    fun usesFillImage(mosaicElement: MosaicElementModel): Boolean {
        // Fill types 1, 2 and 3 are the ones the renderer builds from the background image; -1 and
        // every other value never trigger the background lookup.
        return mosaicElement.fillType == 1 ||
            mosaicElement.fillType == 2 ||
            mosaicElement.fillType == 3
    }
}
