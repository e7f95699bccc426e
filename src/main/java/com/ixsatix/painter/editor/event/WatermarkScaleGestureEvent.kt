/*
 * Event payload carrying the watermark element that a scale gesture acts on.
 */
package com.ixsatix.painter.editor.event

import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2

data class WatermarkScaleGestureEvent(val element: WatermarkElementModel2)
