/*
 * Reverses the selected video clip, or undoes an earlier reversal, and then removes itself.
 * onViewCreated takes the element from the shared EditViewModel and passes it to doReverse.
 * doReverse then restores the original source, reuses a cached reversed file, or runs
 * GDMediaUtil.reverseVideo while a progress dialog shows its progress. Each successful path ends
 * in reverse(), which swaps the clip's source on its track and records the change. The dialog is
 * kept in loadingDialog so onDestroyView can close it.
 */
package com.ixsatix.video.clip.edit.view.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.thread.ThreadUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.edit.base.extension
import com.ixsatix.video.clip.edit.base.md5
import com.ixsatix.video.clip.edit.model.media.element.video.CommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainCommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipCommonVideo
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.old.utils.MediaUtils
import com.evrinia.daydaytobusiness.dialogs.CirclePercentLoadingDialog
import com.valdelix.util.GDMediaProcessListener
import com.valdelix.util.GDMediaUtil
import java.io.File

class ReverseFragment : Fragment() {
    companion object {
        fun newInstance(): ReverseFragment {
            return ReverseFragment()
        }
    }

    private val viewModel: EditViewModel by activityViewModels()

    /**
     * Set only when a new reversal job starts; onDestroyView closes and clears it so the dialog
     * window does not outlive the view.
     */
    private var loadingDialog: CirclePercentLoadingDialog? = null

    /**
     * Removes the fragment with no animation. commitAllowingStateLoss lets this run from the
     * asynchronous reversal callbacks after the activity has saved its state, where a plain commit
     * would throw.
     */
    private fun dismiss() {
        parentFragmentManager
            .beginTransaction()
            .setCustomAnimations(0, 0)
            .remove(this)
            .commitAllowingStateLoss()
    }

    private fun doReverse(commonVideo: CommonVideo) {
        // Only a forward clip is length-checked; undoing a reversal is always allowed. A duration
        // of 61000, for example, divides to 61, which is above 60, so nothing is processed.
        if (!commonVideo.isReversed && (commonVideo.duration / 1000) > 60) {
            showToast(R.string.video_reverse_too_long)
            dismiss()
            return
        }
        if (!commonVideo.isReversed) {
            // Reversed copy is cached under a name derived from the source's hash
            val file = File(
                viewModel.materialHelper.getCacheDir(),
                "${commonVideo.source.md5()}.${commonVideo.source.extension()}"
            )
            // A cached file counts only if it also passes isValidVideo, so a source reversed
            // before is reused without processing it again.
            if (file.exists() && MediaUtils.isValidVideo(file.absolutePath)) {
                reverse(commonVideo, file.absolutePath)
                showToast(R.string.video_clip_reverse_succeed)
                dismiss()
            } else {
                // Clears anything at the cache path, such as a file that failed validation, before
                // the new job writes there.
                FileUtils.deleteFile(file)
                // Built here but shown only when onStart arrives, so the percent starts at 0.
                val dialog = CirclePercentLoadingDialog(
                    context,
                    CirclePercentLoadingDialog.DialogStyle.PROGRESS_STYLE,
                    R.style.video_alert_dialog
                ).apply {
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                    setPercentBackground(resources.getDrawable(R.drawable.shape_rect_ffffff_solid))
                    setRingColor(resources.getColor(R.color.blue_2254F4))
                    setProgressBackgroundColor(resources.getColor(R.color.gray_D9DDE1))
                    setProgressTextColor(resources.getColor(R.color.black_212832))
                    setProgressInfoTextColor(resources.getColor(R.color.gray_5D646E))
                }
                loadingDialog = dialog
                // Each callback posts its work through ThreadUtils.runOnUiThread. The isAdded
                // checks guard the toasts and the removal, because the fragment may already be
                // gone when the job reports.
                GDMediaUtil.reverseVideo(commonVideo.source, file.absolutePath, object : GDMediaProcessListener {
                    override fun onStart() {
                        ThreadUtils.runOnUiThread {
                            dialog.setPercent(0)
                            dialog.setProgressInfoRes(R.string.video_reverse_tips)
                            dialog.show()
                        }
                    }

                    override fun onProgress(progress: Int) {
                        ThreadUtils.runOnUiThread {
                            dialog.setPercent(progress)
                            dialog.setProgressInfoRes(R.string.video_reverse_tips)
                        }
                    }

                    // A failure closes the dialog and the fragment without a toast and leaves the
                    // clip unchanged.
                    override fun onError(code: Int) {
                        ThreadUtils.runOnUiThread {
                            dialog.dismiss()
                            if (isAdded) dismiss()
                        }
                    }

                    override fun onCanceled() {
                        ThreadUtils.runOnUiThread {
                            dialog.dismiss()
                            if (isAdded) {
                                showToast(getString(R.string.video_clip_cancel_reverse))
                                dismiss()
                            }
                        }
                    }

                    override fun onSuccess() {
                        ThreadUtils.runOnUiThread {
                            dialog.dismiss()
                            if (isAdded) {
                                showToast(getString(R.string.video_clip_reverse_succeed))
                                dismiss()
                            }
                            // Runs whether or not the fragment is still added, so the track takes
                            // the reversed file even if the fragment was removed during
                            // processing.
                            reverse(commonVideo, file.absolutePath)
                        }
                    }
                })
            }
        } else {
            // Undoing needs no processing: the clip is pointed back at originalSource.
            reverse(commonVideo, commonVideo.originalSource)
            showToast(R.string.video_clip_cancel_reverse)
            dismiss()
        }
    }

    /**
     * Replaces the file on the track that matches the clip's subtype. A CommonVideo of any other
     * subtype is not replaced but still reaches restoreAt.
     */
    private fun reverse(item: CommonVideo, path: String) {
        when (item) {
            is MainCommonVideo -> {
                viewModel.mainTrack.replaceSource(item, path)
            }
            is PipCommonVideo -> {
                viewModel.pipTrack.replaceCommonVideo(item, path)
            }
        }

        // Comparing the path with originalSource tells an undo from a new reversal, so restoreAt
        // gets the matching label.
        if (path == item.originalSource) {
            viewModel.materialHelper.restoreAt(R.string.video_clip_media_cancel_reverse)
        } else {
            viewModel.materialHelper.restoreAt(R.string.video_clip_media_reverse)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reverse, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A recreated instance does not start the flow again; the earlier job still reports.
        if (savedInstanceState != null) {
            dismiss()
            return
        }

        val element = viewModel.currentElement
        if (element is CommonVideo) {
            doReverse(element)
        } else {
            dismiss()
        }
    }

    override fun onDestroyView() {
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroyView()
    }
}
