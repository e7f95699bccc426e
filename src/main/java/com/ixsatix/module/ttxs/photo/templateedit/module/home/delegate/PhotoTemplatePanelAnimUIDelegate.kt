/*
 * Supplies the photo template editor's top bar, function menu and mark edit pager to the shared
 * panel animation delegate, which animates them. Each view is found by resource id in the host
 * layout.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.anim.BaseEditorPanelAnimUIDelegate
import com.ixsatix.module.ttxs.photo.template.R
import com.ixsatix.module.ttxs.photo.templateedit.module.home.vm.PhotoTemplateViewModel

/**
 * 图片编辑器面板动画UI代理类
 */
open class PhotoTemplatePanelAnimUIDelegate(activity: FragmentActivity, mViewModel: PhotoTemplateViewModel) :
    BaseEditorPanelAnimUIDelegate<PhotoTemplateViewModel>(activity, mViewModel) {

    /**
     * Each getter looks the view up again on every call, so these ids must exist in the layout
     * whenever the base class asks for them.
     */
    override fun getTopBarView(): View {
        return findViewById(R.id.rl_template_home_top_bar)
    }

    override fun getFunctionMenuView(): View {
        return findViewById(R.id.mtl_template_function_menu)
    }

    override fun getMarkEditView(): View {
        return findViewById(R.id.vp_image_mark_edit)
    }

}
