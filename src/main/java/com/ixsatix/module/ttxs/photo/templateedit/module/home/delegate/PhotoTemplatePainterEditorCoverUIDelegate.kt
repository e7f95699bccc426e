/*
 * Captures the photo-template screen's top bar, function toolbar and function menu as bitmaps,
 * together with the edit view's screen image. These are passed to showCoverBitmaps of
 * PainterEditorCoverUIDelegate. The top bar is captured with a black background and the other two
 * views plainly. coverScreen is null when there is no imageEditView.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate

import android.graphics.Color
import androidx.fragment.app.FragmentActivity
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.size.PainterEditorCoverUIDelegate
import com.ixsatix.module.ttxs.photo.template.databinding.ActivityPhotoTemplateBinding
import com.ixsatix.module.ttxs.photo.templateedit.module.home.vm.PhotoTemplateViewModel
import com.ixsatix.painter.editor.util.ViewBitmapUtils

open class PhotoTemplatePainterEditorCoverUIDelegate(
    activity: FragmentActivity?,
    mViewModel: PhotoTemplateViewModel
) : PainterEditorCoverUIDelegate<ActivityPhotoTemplateBinding>(activity, mViewModel) {

    override fun captureCoverBitmaps() {
        showCoverBitmaps(
            coverTopBar = ViewBitmapUtils.captureViewWithBackground(mBinding.rlTemplateHomeTopBar, Color.BLACK),
            coverScreen = imageEditView?.viewScreen,
            coverFuncBar = ViewBitmapUtils.captureView(mBinding.mftPhotoEditToolbar),
            coverMenu = ViewBitmapUtils.captureView(mBinding.mtlTemplateFunctionMenu)
        )
    }
}
