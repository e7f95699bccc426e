/*
 * ViewBinding layer over PhotoUIViewBindingDelegate. It binds its VB to the delegate view through
 * reflection on the runtime subclass. It narrows the fragment to ImageMarkBaseFragment so the
 * current PainterEditor can be read from it.
 */
package com.ixsatix.module.ttxs.imageedit.common.base.delegate

import android.view.View
import androidx.viewbinding.ViewBinding
import com.ixsatix.module.photo.foundation.basic.mvvm.ViewBindingInflater
import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.base.vm.PhotoEditorBasicViewModel
import com.ixsatix.painter.editor.PainterEditor

/**
 *
 * Description :  使用ViewBinding的delegate 一层封装
 */
abstract class PhotoPanelUIVBDelegate<VB : ViewBinding, VM : PhotoEditorBasicViewModel<*>>(
    fragment: ImageMarkBaseFragment<*, *>?,
    viewModel: VM
) : PhotoUIViewBindingDelegate<VB, VM>(fragment, viewModel) {

    override fun createViewBinding(delegateView: View): VB {
        // bind receives this delegate's runtime class, so the concrete subclass decides the
        // binding type; a null result throws at !!, and the cast to VB is unchecked.
        return ViewBindingInflater.bind(javaClass, delegateView)!! as VB
    }

    val currentEditor: PainterEditor?
        get() = getFragment()?.currentEditor

    override fun getFragment(): ImageMarkBaseFragment<*, *>? {
        // as? gives null for any other fragment type, which also makes currentEditor null.
        return super.getFragment() as? ImageMarkBaseFragment<*, *>
    }

}
