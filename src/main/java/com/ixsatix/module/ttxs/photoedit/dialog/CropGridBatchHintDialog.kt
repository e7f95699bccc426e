/*
 * Shows a hint dialog with confirm and cancel buttons over a dimmed background. onCreate sets the
 * lazily inflated binding as content and wires both buttons. Confirm runs the stored listener and
 * then dismisses, while cancel only dismisses.
 */
package com.ixsatix.module.ttxs.photoedit.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.DialogCropGridBatchHintBinding

class CropGridBatchHintDialog(activity: Activity) : Dialog(activity, R.style.EditTitleDialogStyle) {

    private val contentView by lazy { DialogCropGridBatchHintBinding.inflate(layoutInflater) }

    private var confirmClickListener: View.OnClickListener? = null


    private fun initListeners() {
        contentView.tvCancel.setOnClickListener {
            dismiss()
        }

        contentView.tvConfirm.setOnClickListener {
            confirmClickListener?.onClick(it)
            dismiss()
        }

    }

    /**
     * Returns this so the call can chain off the constructor. The click handler reads the field
     * when clicked, so setting the listener after onCreate still takes effect.
     */
    fun setConfirmClickListener(confirmClickListener: View.OnClickListener): CropGridBatchHintDialog {
        this.confirmClickListener = confirmClickListener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentView.root)
        // The back key cancels the dialog, but a tap outside does not.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        initListeners()
    }

    override fun onStart() {
        super.onStart()
        window?.let {
            // This is set in onStart, after the window's layout exists.
            it.attributes.dimAmount = 0.6f
        }
    }
}
