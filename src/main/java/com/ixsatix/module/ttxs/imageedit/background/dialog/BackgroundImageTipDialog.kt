/*
 * Shows a modal tip with cancel and confirm buttons, placed at the bottom of the screen and lifted
 * 16dp. A caller sets the confirm listener through the chainable setter before showing the dialog.
 * onCreate then inflates the binding, applies the window layout and wires both buttons, and either
 * button dismisses the dialog.
 */
package com.ixsatix.module.ttxs.imageedit.background.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.DialogBackgroundImageTipBinding

class BackgroundImageTipDialog(activity: Activity) : Dialog(activity, R.style.EditTitleDialogStyle) {

    /**
     * Inflation waits until the first read in onCreate, so the binding is built once and every
     * later access through contentView reuses it.
     */
    private val contentViewLazy = lazy { DialogBackgroundImageTipBinding.inflate(layoutInflater) }
    private var confirmClickListener: View.OnClickListener? = null

    fun setConfirmClickListener(onClickListener: View.OnClickListener): BackgroundImageTipDialog {
        confirmClickListener = onClickListener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentView.root)
        setCancelable(true)
        // Back press cancels the dialog, but touches outside the content are ignored.
        setCanceledOnTouchOutside(false)

        applyWindowLayout()
        bindClickListeners()
    }

    override fun onStart() {
        super.onStart()
        window?.let { window ->
            val layoutParams = window.attributes
            layoutParams.dimAmount = 0.6f
        }
    }

    private val contentView: DialogBackgroundImageTipBinding
        get() = contentViewLazy.value

    private fun bindClickListeners() {
        contentView.tvCancel.setOnClickListener { dismiss() }
        contentView.tvConfirm.setOnClickListener {
            // The stored listener runs before the dialog is dismissed; if no listener was set,
            // confirm only closes the dialog.
            confirmClickListener?.onClick(it)
            dismiss()
        }
    }

    private fun applyWindowLayout() {
        window?.let { window ->
            window.attributes.run {
                gravity = Gravity.BOTTOM
                width = WindowManager.LayoutParams.WRAP_CONTENT
                y = DensityUtils.dpToPx(IxsatixApplication.getContext(), 16f)
                // Writing the attributes back makes the window apply the changed gravity, width
                // and offset.
                window.attributes = this
            }
        }
    }
}
