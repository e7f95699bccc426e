/*
 * Renders a painter element to a Bitmap on the IO dispatcher and turns the exporter's callback
 * into a suspending result. Failures and null bitmaps are logged with the element's class name and
 * returned as null, so callers see only a bitmap or null.
 */
package com.ixsatix.video.clip.edit.service

import android.graphics.Bitmap
import com.ixsatix.analytics.android.sdk.analyticsa.VideoEditWindLogUtils
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.paint.ExportCallback
import com.ixsatix.painter.core.paint.export.GDElementExporter
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ElementBitmapExporter {

    suspend fun exportElementBitmap(element: BaseElement): Bitmap? = withContext(Dispatchers.IO) {
        // Suspends until a callback resumes it; each callback branch resumes exactly once, and a
        // second resume would throw IllegalStateException.
        suspendCoroutine { continuation ->
            GDElementExporter(element, null, true)
                .export(object : ExportCallback<Bitmap> {
                    override fun onExportFail(e: Exception) {
                        VideoEditWindLogUtils.videoRenderElementBitmap("$e", element.javaClass.name)
                        continuation.resume(null)
                    }

                    override fun onExportSuccess(bitmap: Bitmap?, filePath: String?) {
                        // A success with no bitmap is treated like a failure.
                        if (bitmap == null) {
                            VideoEditWindLogUtils.videoRenderElementBitmap("bitmap is Null", element.javaClass.name)
                            continuation.resume(null)
                        } else {
                            continuation.resume(bitmap)
                        }
                    }
                })
        }
    }
}
