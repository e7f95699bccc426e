/*
 * Declares a callback through which an edited watermark element model is handed to a listener.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.tab

import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2

interface WatermarkElementListener {
    fun updateWatermarkElement(watermarkElementModel2: WatermarkElementModel2)
}
