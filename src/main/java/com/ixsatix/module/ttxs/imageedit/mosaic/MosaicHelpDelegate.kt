/*
 * Wires up help for the mosaic menu. Tapping the help entrance opens the Flutter help route with
 * the mosaic help type, and showHelpOnFirstVisit shows a help dialog once, based on a stored flag.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic

import android.view.View
import androidx.fragment.app.Fragment
import com.ixsatix.flutter.FlutterManager
import com.ixsatix.foundations.framework.lifecycle.delegate.UIDelegate
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMosaicMenuBinding

class MosaicHelpDelegate(fragment: Fragment, viewModel: MosaicMenuView) : UIDelegate<MosaicMenuView>(fragment, viewModel) {
    private val binding: FragmentMosaicMenuBinding by lazy { viewModel.getBinding() }

    override fun initView() {
        super.initView()
        binding.ivHelpEntrance.setOnClickListener(HelpEntranceClickListener)
    }

    /**
     * 第一次使用马赛克时，进入帮助页面
     */
    fun showHelpOnFirstVisit() {
        // The flag is cleared before the dialog is shown, so later calls skip the dialog.
        if (MosaicSettings.isHelpDialogShown()) {
            MosaicSettings.setHelpDialogShown(false)
            showHelpDialog()
        }
    }

    private fun showHelpDialog() {
        // Throws if the delegate has no host activity.
        MosaicHelpDialogFragment.create().show(hostActivity!!.supportFragmentManager)
    }

    companion object {
        /**
         * 显示帮助页面
         */
        fun showHelpPage() {
            FlutterManager.instance.openRoute(
                null,
                "/image_editor_help_page",
                hashMapOf("initialHelpType" to "mosaic"),
            )
        }
    }

    /**
     * 帮助按钮点击
     */
    private object HelpEntranceClickListener : View.OnClickListener {
        /**
         * Keeps no reference to the delegate and only calls the companion's showHelpPage.
         */
        override fun onClick(v: View) {
            showHelpPage()
        }
    }
}
