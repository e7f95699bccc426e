/*
 * Turns each list of speech-recognition states into a user-facing outcome. An empty list, or a
 * resolved status of null, ERROR or NOAUDIO, shows a toast and clears the recognizing flag, and
 * clearing it makes TextRecognitionView fade out. Any other status syncs the states into the
 * auto-text track, plays the view's completion, records an undo snapshot and reports analytics.
 * Every non-empty list first reports a recognition start.
 */
package com.ixsatix.video.clip.edit.view

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.model.SpeechRecognitionState
import com.ixsatix.video.clip.edit.model.SpeechRecognitionStatus
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics

import kotlinx.coroutines.launch

internal class RecognitionStatesObserver(
    private val view: TextRecognitionView,
    private val viewModel: EditViewModel,
    private val activity: EditActivity,
) : Observer<List<SpeechRecognitionState>> {

    override fun onChanged(states: List<SpeechRecognitionState>) {
        // Returns before resolving the status, so an empty list sends no start report.
        if (states.isEmpty()) {
            ToastUtils.show(R.string.video_image_not_support_identity)
            viewModel.recognitionViewModel.setRecognizing(false)
            return
        }
        val status = viewModel.recognitionViewModel.resolveStatus(states)
        val totalDuration = viewModel.recognitionViewModel.totalDuration(states)
        // The last argument is 1 only for a CACHE status and 0 for every other status, including
        // null.
        Analytics.reportRecognitionStart(states.size, totalDuration, if (status == SpeechRecognitionStatus.CACHE) 1 else 0)
        when (status) {
            null -> {
                ToastUtils.show(R.string.video_network_error_title)
                viewModel.recognitionViewModel.setRecognizing(false)
            }
            SpeechRecognitionStatus.ERROR -> {
                ToastUtils.show(R.string.video_identify_fail_title)
                viewModel.recognitionViewModel.setRecognizing(false)
            }
            SpeechRecognitionStatus.NOAUDIO -> {
                ToastUtils.show(R.string.video_not_found_text_audio)
                viewModel.recognitionViewModel.setRecognizing(false)
            }
            else -> {
                // Runs in the activity's lifecycleScope, so the steps stop if that scope is
                // cancelled. They run only after syncSpeechRecognition returns.
                activity.lifecycleScope.launch {
                    viewModel.autoTextTrackViewModel.syncSpeechRecognition(states)
                    view.completeAndDismiss {
                        // Unlike the failure branches, the flag is cleared only when the
                        // completion fade ends. If the fade is cancelled, for example by a new
                        // recognition starting, the flag is never cleared.
                        viewModel.recognitionViewModel.setRecognizing(false)
                    }
                    ToastUtils.show(R.string.video_auto_add_subtitle)
                    viewModel.editHistoryViewModel.saveSnapshot(R.string.video_clip_subtitle_automatic)
                    Analytics.reportAutoSubtitle(states.size, totalDuration, if (status == SpeechRecognitionStatus.CACHE) 1 else 0)
                }
            }
        }
    }
}
