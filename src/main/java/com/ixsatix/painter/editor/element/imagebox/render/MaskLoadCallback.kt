/*
 * Resumes a mask load with the decoded bitmap only if the model's mask still equals the mask
 * string that was requested. Otherwise, including when the model's mask is now null, it resumes
 * with null so a stale mask is discarded. A failed load also resumes with null.
 */
package com.ixsatix.painter.editor.element.imagebox.render

import android.graphics.Bitmap
import androidx.annotation.UiThread
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.ext.resumeWithValue
import com.ixsatix.painter.editor.common.ImageLoadCallback
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel
import kotlinx.coroutines.CancellableContinuation

internal class MaskLoadCallback(
    private val mask: String?,
    private val cont: CancellableContinuation<Bitmap?>,
    private val loader: ImageBoxBitmapLoader,
    private val model: ImageBoxElementModel,
    private val original: Boolean,
) : ImageLoadCallback() {

    override fun onFailure(reason: String?) {
        cont.resumeWithValue(null)
    }

    @UiThread
    override fun onSuccess(bitmap: Bitmap) {
        loader.log("mask bitmap 加载完成", original)
        Logger.info("zippo", "create mask bitmap")
        val realBitmap = if (model.mask != null && model.mask == mask) {
            bitmap
        } else {
            null
        }
        cont.resumeWithValue(realBitmap)
    }
}
