/*
 * Shows the image at the given path in a crop view sized to the current cover area. On confirm, it
 * saves the crop as a JPEG in the material cache directory, sets that file as the cover, and
 * removes itself. Cancel removes the fragment without touching the cover. The save runs on a
 * background executor behind a non-cancelable loading dialog, and its callbacks hop back to the UI
 * thread.
 */
package com.ixsatix.video.clip.edit.view.fragment.cover

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.ixsatix.foundations.sdk.task.TaskExecutor
import com.ixsatix.foundations.sdk.thread.ThreadUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.LoadingDialog
import com.ixsatix.video.clip.edit.model.media.Cover
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.old.cover.widget.ImageCropEditView
import com.evrinia.component.album.SkipFrequentlyClickListener
import java.io.File

class CoverEditFragment : Fragment() {
    /**
     * Scoped to the activity, so a cover set here is visible to other fragments sharing that
     * activity.
     */
    private val viewModel: EditViewModel by activityViewModels()

    private lateinit var path: String

    companion object Factory {
        /**
         * The "path" key here must match the one onViewCreated reads back with a non-null
         * assertion.
         */
        fun newInstance(path: String) = CoverEditFragment().apply {
            arguments = Bundle().apply {
                putString("path", path)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_cover_edit, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If arguments are null, path stays uninitialized and loadImage below throws.
        arguments?.let {
           path = it.getString("path")!!
        }

        // crop to the size of the current cover area
        val coverRectRato = viewModel.coverHelper.currentRect
        val imageCropView = requireView().findViewById<ImageCropEditView>(R.id.imageCropView)
        // Float rect sizes are truncated, e.g. 720.8 x 405.5 becomes 720 x 405.
        imageCropView.loadImage(path,coverRectRato.width().toInt(),coverRectRato.height().toInt())
        requireView().findViewById<LinearLayout>(R.id.llCancel).setOnClickListener(object : SkipFrequentlyClickListener() {
            override fun onSkipFrequentlyClicked(view: View) {
                dismiss()
            }
        })
        requireView().findViewById<LinearLayout>(R.id.llOk).setOnClickListener(object : SkipFrequentlyClickListener() {
            override fun onSkipFrequentlyClicked(view: View) {
                exportImage()
            }
        })
    }

    private fun exportImage() {
        val loadingDialog = LoadingDialog(context)
        // Blocks dismissal so the user cannot leave while the crop is being written.
        loadingDialog.setCancelable(false)
        loadingDialog.show()

        TaskExecutor.getInstance().execute("exportEditImage", "video-pool-excutor", {
            val imageCropView = requireView().findViewById<ImageCropEditView>(R.id.imageCropView)
            // The millisecond timestamp gives each export its own file name.
            val pathTem = "cover_${System.currentTimeMillis()}.jpg"
            val path = File(viewModel.materialHelper.getCacheDir(), pathTem).absolutePath
            imageCropView.saveCropped(path,
                    Bitmap.CompressFormat.JPEG, object : ImageCropEditView.SaveCallback {
                override fun onSaved() {
                    ThreadUtils.runOnUiThread {
                        loadingDialog.dismiss()
                        viewModel.cover = Cover.Local(path)
                        dismiss()
                    }
                }

                // On failure only the dialog closes, so the cover is unchanged and the user can
                // retry.
                override fun onSaveError(e: Exception) {
                    ThreadUtils.runOnUiThread {
                        loadingDialog.dismiss()
                    }
                }
            })
        })
    }

    fun dismiss() {
        // The isAdded check avoids acting on a detached fragment, and state loss is allowed so
        // removal still works after state is saved.
        if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }
}
