/*
 * Reverses the selected video element, or undoes its reversal, and then removes the panel.
 * onViewCreated reads the view model's selected element and picks one path: close if it isn't a
 * VideoCoat, refuse an unreversed clip that is too long, undo an existing reversal at once, reuse
 * a reversed file already on disk, or run the reverse flow behind a progress dialog. reportReverse
 * is the shared step that updates the element and adds a history entry. doReverse stores its
 * coroutine in reverseJob so the dialog's cancel button can stop it. Every path ends in dismiss.
 */
package com.ixsatix.video.clip.edit.view.panel.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.common.dialog.CirclePercentLoadingDialog
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.element.media.AudioElement
import com.ixsatix.video.clip.edit.coat.element.media.ImageElement
import com.ixsatix.video.clip.edit.coat.element.video.VideoCoat
import com.ixsatix.video.clip.edit.service.MediaService
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 倒放面板
 */
class EditReverseFragment : Fragment(R.layout.fragment_reverse) {
    companion object {
        const val TAG = "EditReverseFragments"

        fun create(): EditReverseFragment = EditReverseFragment()
    }

    private val viewModel by activityViewModels<EditViewModel>()

    /**
     * Set by doReverse. Cancelling it ends the flow with an exception, so onCompletion takes its
     * failure branch and skips reportReverse.
     */
    private var reverseJob: Job? = null

    /**
     * 移除自身
     */
    fun dismiss() {
        // Several paths, including onCompletion after a cancel, can call this, so the guard stops
        // a second removal. commitAllowingStateLoss lets the removal go ahead even after the state
        // has been saved.
        if (isAdded && !isRemoving) {
            parentFragmentManager.beginTransaction().setCustomAnimations(0, 0).remove(this).commitAllowingStateLoss()
        }
    }

    private fun doReverse(reverseFile: File, media: VideoCoat) {
        // The job runs in the view lifecycle scope, so destroying the view cancels the reverse
        // just as the cancel button does.
        reverseJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val circlePercentLoadingDialog = initProgressBar()
            // onCompletion gets null only when the flow finishes normally. A cancel or an error
            // arrives as the throwable. In both cases the dialog is closed and the panel removed.
            MediaService.reverseVideoFlow(media.path, reverseFile.absolutePath).onCompletion { it ->
                if (it == null) {
                    // 正常结束
                    Logger.log(TAG, "onCompletion ends successfully")
                    reportReverse(media, true)
                    ToastUtils.showText(getString(R.string.video_clip_reverse_succeed))
                } else {
                    Logger.log(TAG, "onCompletion ends with exception ${it.message}")
                }
                circlePercentLoadingDialog.dismiss()
                dismiss()
            }.onEach {
                // Progress values are read as fractions. For example, 0.375 times 100 is 37.5,
                // which rounds to 38 percent.
                val percent = (it * 100).roundToInt()
                circlePercentLoadingDialog.setProgress(percent)
                circlePercentLoadingDialog.setTips(R.string.video_reverse_tips)
            }.catch { }.collect()
        }
    }

    /**
     * 初始化进度条
     */
    private fun initProgressBar(): CirclePercentLoadingDialog {
        val circlePercentLoadingDialog =
            CirclePercentLoadingDialog(
                context,
                CirclePercentLoadingDialog.DialogStyle.PROGRESS_STYLE, R.style.video_progress_dialog
            )
        circlePercentLoadingDialog.setCancelable(true)
        circlePercentLoadingDialog.setCanceledOnTouchOutside(false)
        circlePercentLoadingDialog.setContentBackground(resources.getDrawable(R.drawable.shape_rect_b2000000))
        circlePercentLoadingDialog.setProgressTextColor(resources.getColor(R.color.white))
        circlePercentLoadingDialog.setProgressTrackColor(resources.getColor(R.color.black_222222))
        circlePercentLoadingDialog.setTipsTextColor(resources.getColor(R.color.white))
        circlePercentLoadingDialog.setCancelTextColor(resources.getColor(R.color.white))
        circlePercentLoadingDialog.setDividerColor(resources.getColor(R.color.gray_5d646e))
        // The cancel button's message goes into the CancellationException, and onCompletion then
        // logs it.
        circlePercentLoadingDialog.setCancleClickListener {
            reverseJob?.cancel(CancellationException("Canceled By User"))
        }
        circlePercentLoadingDialog.setProgress(0)
        circlePercentLoadingDialog.setTips(R.string.video_reverse_tips)
        circlePercentLoadingDialog.show()
        return circlePercentLoadingDialog
    }

    /**
     * 更新倒放后的元素并记录历史
     * @param item VideoCoat
     * @param isReverse Boolean
     */
    private fun reportReverse(item: VideoCoat, isReverse: Boolean) {
        // Only AudioElement and ImageElement have a handler here. Any other coat yields null and
        // gets no element update, but a history entry is still recorded below.
        val coat = when (item) {
            is AudioElement -> {
                viewModel.audioHandler().reverse(item)
            }
            is ImageElement -> {
                viewModel.imageHandler().reverse(item)
            }
            else -> {
                null
            }
        }
        coat?.let {
            viewModel.updateElement(it)
        }
        // The flag only chooses which history string is recorded. True records the reverse
        // string, and false records the cancel-reverse string.
        if (isReverse) {
            viewModel.historyViewModel().addHistory(R.string.video_clip_media_reverse)
        } else {
            viewModel.historyViewModel().addHistory(R.string.video_clip_media_cancel_reverse)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val elementCoat = viewModel.selectedElement()
        // The panel works only on a selected VideoCoat. Anything else, including no selection,
        // closes it at once.
        if (elementCoat !is VideoCoat) {
            dismiss()
            return
        }
        if (!elementCoat.isReversed()) {
            // The length limit applies only to clips not yet reversed, so undoing a reversal is
            // never refused. For example, a duration of 90000 gives 90, which is above 60, so the
            // clip is refused.
            if (elementCoat.duration / 1000 > 60) {
                ToastUtils.show(R.string.video_reverse_too_long)
                dismiss()
                return
            }
        }
        // Undoing a reversal needs no file work, so it is recorded and the panel closes right
        // away.
        if (elementCoat.isReversed()) {
            reportReverse(elementCoat, false)
            ToastUtils.show(R.string.video_clip_cancel_reverse)
            dismiss()
        } else {
            // If a reversed file from an earlier run already exists at reversePath, it is reused
            // and the slow reverse is skipped.
            val reverseFile = File(elementCoat.reversePath())
            if (reverseFile.exists()) {
                reportReverse(elementCoat, true)
                ToastUtils.show(R.string.video_clip_reverse_succeed)
                dismiss()
            } else {
                doReverse(reverseFile, elementCoat)
            }
        }
    }
}
