/*
 * Adapts the image loader's callback to a coroutine: success resumes with the bitmap and failure
 * resumes with null, so a failed effect image simply stays without a bitmap.
 */
package com.ixsatix.painter.editor.element.imagebox.render

import android.graphics.Bitmap
import com.ixsatix.foundations.sdk.ext.resumeWithValue
import com.ixsatix.painter.editor.common.ImageLoadCallback
import kotlinx.coroutines.CancellableContinuation

internal class ResumeBitmapCallback(private val cont: CancellableContinuation<Bitmap?>) : ImageLoadCallback() {

    override fun onFailure(reason: String?) {
        cont.resumeWithValue(null)
    }

    override fun onSuccess(bitmap: Bitmap) {
        cont.resumeWithValue(bitmap)
    }
}
