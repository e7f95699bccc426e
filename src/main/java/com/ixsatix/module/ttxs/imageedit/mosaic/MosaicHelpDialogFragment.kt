/*
 * Shows the mosaic help as a full-screen dialog with a transparent background and its own window
 * animation. Tapping the root dismisses it, taps on the content area are swallowed, and the
 * learn-more link opens the help page and then dismisses without the exit animation. Callers build
 * the dialog with create and add it through show.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.ixsatix.module.ttxs.imageedit.common.base.BaseDialogFragment
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.DialogMosaicMenuHelpBinding

class MosaicHelpDialogFragment : BaseDialogFragment() {
    /**
     * Inflated lazily on first use inside onCreateDialog.
     */
    private val binding: DialogMosaicMenuHelpBinding by lazy { DialogMosaicMenuHelpBinding.inflate(layoutInflater) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Outside-touch cancel is off because the full-screen root view handles dismissal through
        // its own click listener.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(binding.root)
        registerEvents()
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes = attributes.apply {
                gravity = Gravity.CENTER
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            setWindowAnimations(R.style.anim_mosaic_help)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        return dialog
    }

    private fun registerEvents() {
        binding.root.setOnClickListener {
            dismiss()
        }
        binding.tvLearnMore.setOnClickListener {
            MosaicHelpDelegate.showHelpPage()
            dismissWithoutAnimation()
        }
        binding.flMosaicHelpDialogContent.setOnClickListener(EmptyClickListener)
    }

    private fun dismissWithoutAnimation() {
        // Clearing the animation and posting dismiss to the next message lets the window lose its
        // exit animation before it is removed. The animation then does not play over the help page
        // that was just opened.
        dialog?.window?.setWindowAnimations(0)
        Handler().post {
            dismiss()
        }
    }

    fun show(fragmentManager: FragmentManager) {
        // commitAllowingStateLoss lets the dialog be added even after the host state is saved,
        // where commit would throw.
        fragmentManager
            .beginTransaction()
            .add(this, "MosaicHelp")
            .commitAllowingStateLoss()
    }

    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // 拦截内容区域的点击，避免触发根布局的关闭
        }
    }

    companion object {
        @JvmStatic
        fun create(): MosaicHelpDialogFragment {
            return MosaicHelpDialogFragment()
        }
    }
}
