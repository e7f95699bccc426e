/*
 * Binds the image-mark screen's top bar, function menu and edit view to the panel animation base.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.anim

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixsatix.module.photo.platform.panel.PanelAnimViewBinding
import com.ixsatix.module.ttxs.imageedit.module.home.vm.ImageMarkViewModel
import com.ixsatix.module.ttxs.photoedit.R

class MarkEditorPanelAnimUIDelegate(activity: FragmentActivity, viewModel: ImageMarkViewModel) :
    BaseEditorPanelAnimUIDelegate<ImageMarkViewModel>(activity, viewModel), PanelAnimViewBinding {
    /**
     * These are getters, not stored fields, so each read calls findViewById again.
     */
    override val topBarView: View
        get() = findViewById(R.id.rl_image_mark_top_bar)

    override val functionMenuView: View
        get() = findViewById(R.id.mtl_image_mark_function_menu)

    override val editView: View
        get() = findViewById(R.id.vp_image_mark_edit)
}
