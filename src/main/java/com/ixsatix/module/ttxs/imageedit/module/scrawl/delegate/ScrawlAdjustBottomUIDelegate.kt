/*
 * Wires the confirm and cancel buttons on the scrawl adjust panel's bottom bar, and both buttons
 * close the panel through the hosting image-mark fragment.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate

import android.view.View

import androidx.fragment.app.Fragment

import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.module.scrawl.vm.ScrawlPanelViewModel
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentScrawlNewMenuBinding
import com.ixsatix.painter.core.model.BaseElement

class ScrawlAdjustBottomUIDelegate(
    fragment: Fragment?,
    viewModel: ScrawlPanelViewModel
) : PhotoUIViewBindingDelegate<FragmentScrawlNewMenuBinding, ScrawlPanelViewModel>(fragment, viewModel) {

    override fun setupBottomListeners() {
        super.setupBottomListeners()
        vb.ibScrawlPropertyBottom.visibility = (View.VISIBLE)
        vb.ibScrawlPropertyBottom.setOnConfirmListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Confirm sets keep-ratio on the view model before the fragment is finished.
                viewModel.setKeepRatio(true)
                getImageMarkFragment()?.finish()
            }
        })
        vb.ibScrawlPropertyBottom.setOnCancelListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The selected element is read before undo and back navigation run, then passed
                // back to the editor afterwards, which may be null if nothing was selected.
                val element: BaseElement? = viewModel.editor?.getSelectedElement()
                getImageMarkFragment()?.stepsUndo()
                getImageMarkFragment()?.onBackPressed()
                viewModel.editor?.selectElement(element)
            }
        })
    }

    override fun getImageMarkFragment(): ImageMarkBaseFragment<*, *>? {
        // The safe cast yields null when the host is not an image-mark fragment, so every ?. call
        // on the result is skipped.
        return super.getImageMarkFragment() as? ImageMarkBaseFragment<*, *>
    }
}
