/*
 * Opens the mosaic help page when the menu's help icon is tapped. The delegate is bound to the
 * mosaic menu's view binding. Setting up its listeners attaches a click handler on the help icon,
 * which calls the static openHelp to ask the Flutter router for the "mosaic" page.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic.delegate

import android.content.Context

import androidx.fragment.app.Fragment

import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.common.router.PhotoEditorFlutterRouter
import com.ixsatix.module.ttxs.imageedit.mosaic.MosaicMenuViewModel
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMosaicMenuBinding

import kotlin.jvm.JvmStatic

class MosaicHelpDelegate(fragment: Fragment, viewModel: MosaicMenuViewModel) :
    PhotoUIViewBindingDelegate<FragmentMosaicMenuBinding, MosaicMenuViewModel>(
        fragment,
        viewModel
    ) {

    companion object {
        @JvmStatic
        fun openHelp(context: Context) {
            PhotoEditorFlutterRouter.openHelpPage(context, "mosaic")
        }
    }

    override fun setupListeners() {
        // Keeps the base delegate's listeners before adding the help click.
        super.setupListeners()
        getBinding().ivHelpEntrance.setOnClickListener {
            openHelp(theActivity)
        }
    }
}
