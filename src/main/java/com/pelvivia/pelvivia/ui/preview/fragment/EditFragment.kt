package com.pelvivia.pelvivia.ui.preview.fragment

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.pelvivia.pelvivia.ads.isRewardedEnabled
import com.pelvivia.pelvivia.ui.preview.editor.toEditorPage
import com.ixsatix.focoplatform.base.FocoViewBindingFragment
import com.ixsatix.shadowinterface.beans.pre.IShowPreView
import com.ixsatix.shadowinterface.manager.ShadowManager
import java.io.Serializable

/**
 * The "edit" bar under a previewed template: TemplatePreviewEditNormalFragment opens the editor at
 * once, TemplatePreviewEditRewardedFragment lets a non-VIP user unlock a VIP template with a
 * rewarded ad first.
 */
abstract class EditFragment<VB : ViewBinding> : FocoViewBindingFragment<VB>() {

    companion object {
        private const val TEMPLATE_DATA = "template_data"

        @JvmStatic
        fun newInstance(preView: IShowPreView): EditFragment<*> {
            val fragment: EditFragment<*> =
                if (preView.isVipTemplate && !ShadowManager.getUserBridge().isVip && isRewardedEnabled()) {
                    TemplatePreviewEditRewardedFragment()
                } else {
                    TemplatePreviewEditNormalFragment()
                }
            fragment.arguments = Bundle().apply { putSerializable(TEMPLATE_DATA, preView as Serializable) }
            return fragment
        }
    }

    var showPreView: IShowPreView? = null

    abstract fun initView()

    override fun onInitView() {
        showPreView = arguments?.getSerializable(TEMPLATE_DATA) as? IShowPreView
        initView()
    }

    /** While loading, the label gives way to the progress and the bar takes no clicks. */
    fun showEditLoading(root: View, label: View, progress: View, loading: Boolean) {
        root.isEnabled = !loading
        label.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /** Opens the template in its editor; onFail runs when the editor could not be opened. */
    fun gotoEdit(preView: IShowPreView, onSuccess: () -> Unit, onFail: () -> Unit) {
        activity?.toEditorPage(listOf(preView), onSuccess, onFail)
    }
}
