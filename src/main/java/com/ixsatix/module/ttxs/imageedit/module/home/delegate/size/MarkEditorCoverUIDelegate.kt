/*
 * Supplies the image-mark screen's snapshots to the cover delegate. captureCoverBitmaps grabs the
 * top bar, the editor screen, the toolbar and the function menu, and hands them to
 * showCoverBitmaps in that order.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.size

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.ixsatix.module.ttxs.imageedit.common.base.vm.BaseEditorViewModel
import com.ixsatix.module.ttxs.photoedit.databinding.ActivityPhotoEditImageMarkBinding
import com.ixsatix.painter.editor.util.ViewBitmapUtils

open class MarkEditorCoverUIDelegate(activity: FragmentActivity?, mViewModel: BaseEditorViewModel<*, *>) :
    PainterEditorCoverUIDelegate<ActivityPhotoEditImageMarkBinding>(activity, mViewModel) {

    override fun captureCoverBitmaps() {
        val topBarBitmap: Bitmap? = ViewBitmapUtils.captureView(binding.rlImageMarkTopBar)
        val editorBitmap: Bitmap? = imageEditView?.viewScreen
        val bottomBarBitmap2: Bitmap? = ViewBitmapUtils.captureView(binding.mftPhotoEditToolbar)
        val bottomBarBitmap: Bitmap? = ViewBitmapUtils.captureView(binding.mtlImageMarkFunctionMenu)
        // The cover is shown only when an editor snapshot exists. A missing bar snapshot is passed
        // as null, which leaves that cover slot empty.
        if (editorBitmap != null) {
            showCoverBitmaps(topBarBitmap, editorBitmap, bottomBarBitmap2, bottomBarBitmap)
        }
    }
}
