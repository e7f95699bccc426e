/*
 * Lets the user crop an image file into a cover sized to the current cover bounds, then saves the
 * crop and installs it as the cover. The image path comes from the fragment arguments and the
 * bounds from the activity-shared EditViewModel. Confirming shows a blocking dialog and exports on
 * a background executor; the export callbacks hop back to the main thread to close the dialog, set
 * the cover and remove the fragment.
 */
package com.ixsatix.video.clip.edit.view.panel.cover

import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.ixsatix.foundations.sdk.thread.MainThread
import com.ixsatix.foundations.sdk.task.TaskExecutor
import com.ixsatix.foundations.uikit.listener.SafeClickListener
import com.ixsatix.video.R
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.base.LoadingDialog
import com.ixsatix.video.clip.cover.widget.ImageCropEditView
import com.ixsatix.video.clip.edit.coat.cover.CoverCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.FragmentCoverEditBinding
import java.io.File

class CoverEditFragment : Fragment(R.layout.fragment_cover_edit) {

    companion object {
    }

    private val binding: FragmentCoverEditBinding by viewBinding(CreateMethod.BIND)
    /**
     * Set only in onViewCreated from the "path" argument; if arguments are null it stays
     * uninitialized and the setImagePath call throws.
     */
    private lateinit var path: String

    // Shared with the hosting activity
    private val viewModel: EditViewModel by activityViewModels()

    /**
     * The isAdded check makes repeat calls no-ops once removed, and commitAllowingStateLoss still
     * removes the fragment after state has been saved.
     */
    fun dismiss() {
        if (isAdded) {
            parentFragmentManager.beginTransaction().apply {
                remove(this@CoverEditFragment)
            }.commitAllowingStateLoss()
        }
    }

    private fun exportImage() {
        val mCoverEditingDialog = LoadingDialog(context)
        mCoverEditingDialog.setCancelable(false)
        mCoverEditingDialog.show()
        // The dialog is non-cancelable, so it stays up until one of the callbacks below dismisses
        // it.
        TaskExecutor.getInstance().execute("exportEditImage", "video-pool-excutor") {
            // A millisecond timestamp keeps each export in a new file rather than overwriting an
            // earlier cover.
            val file: File = File(Config.getMaterialsDir(), "cover_" + System.currentTimeMillis() +  ".png")
            val filePath = file.absolutePath
            binding.imageCropView.export(
                filePath,
                Bitmap.CompressFormat.PNG,
                object : ImageCropEditView.ExportCallback {
                    // Failure only closes the dialog; the fragment stays open, so the user can
                    // retry or cancel.
                    override fun onError(e: Exception) {
                        MainThread.post {
                            mCoverEditingDialog.dismiss()
                        }
                    }

                    override fun onSuccess() {
                        MainThread.post {
                            mCoverEditingDialog.dismiss()
                            // The cover is replaced only after the file is written, then the
                            // editor closes.
                            viewModel.coverDataController.setCover(
                                filePath,
                                CoverCoat.CoverType.ALBUM
                            )
                            dismiss()
                        }
                    }
                })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            path = it.getString("path")!!
        }
        val bounds: RectF = viewModel.coverCoat.bounds
        // Bounds are truncated to whole pixels, e.g. 720.6 x 1280.9 becomes 720 x 1280.
        binding.imageCropView.setImagePath(path, bounds.width().toInt(), bounds.height().toInt())
        binding.llCancel.setOnClickListener(object : SafeClickListener() {
            // Cancel leaves without exporting, so the current cover is kept.
            override fun onSkipFrequentlyClicked(view: View) {
                dismiss()
            }
        })

        binding.llOk.setOnClickListener(object : SafeClickListener() {
            override fun onSkipFrequentlyClicked(view: View) {
                exportImage()
            }
        })
    }
}
