/*
 * Shows an overlay while the subtitle generator runs and reacts to its recognition results. The
 * close button asks for confirmation before cancelling pending work, and loadingLiveData switches
 * the view between VISIBLE and GONE. recognitionStatesLiveData drives the outcome: an empty list,
 * a missing overall status, NOAUDIO, ERROR and success each lead to their own toast or dialog. The
 * retry dialogs clear the auto subtitles and regenerate, while success applies the states to the
 * auto subtitle track inside the activity's lifecycleScope.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.base.showBottomDialog
import com.ixsatix.video.clip.edit.model.SpeechRecognitionStatus
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import kotlinx.android.synthetic.main.view_subtitle_recognition.view.*
import kotlinx.coroutines.launch

class SubtitleRecognitionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_subtitle_recognition, this)
    }

    fun bindViewModel(activity: EditActivity, viewModel: EditViewModel) {
        viewModel.subtitleGenerator.renderSample(activity)
        closeButton.setOnClickListener {
            context.showBottomDialog(
                R.string.video_identify_cancel_title,
                R.string.video_identify_cancel_content,
                R.string.video_identify_cancel,
                {
                    // Runs only if the user confirms in the bottom dialog.
                    viewModel.subtitleGenerator.cancelPending()
                }
            )
        }
        viewModel.subtitleGenerator.loadingLiveData.observe(activity) {
            this.visibility = if (it) {
                VISIBLE
            } else {
                // GONE also frees the layout space while no recognition is loading.
                GONE
            }
        }
        viewModel.subtitleGenerator.recognitionStatesLiveData.observe(activity) {
            // An empty result returns before any analytics call, so nothing is tracked for it.
            if (it.isEmpty()) {
                showToast(R.string.video_image_not_support_identity)
                return@observe
            }
            // Status and total duration are computed once and shared by both analytics calls.
            val status = viewModel.subtitleGenerator.getOverallStatus(it)
            val totalDuration: Long = viewModel.subtitleGenerator.totalDuration(it)
            // The last argument is 1 only when the overall status is CACHE, and 0 otherwise.
            VideoClipAnalytics.trackAutoRecClick(
                it.size,
                totalDuration,
                if (status == SpeechRecognitionStatus.CACHE) 1 else 0
            )
            // 没有总体状态时按照网络错误处理
            if (status == null) {
                context.showBottomDialog(
                    R.string.video_network_error_title,
                    R.string.video_network_error_content,
                    R.string.video_re_identify,
                    {
                        // Clears existing auto subtitles before regenerating, then disables
                        // subtitlePanelFlag; the ERROR retry below does the same.
                        viewModel.subtitleAutoTrack.removeAllSubtitles()
                        viewModel.subtitleGenerator.generateSubtitles(activity)
                        viewModel.subtitlePanelFlag.setEnabled(false)
                    }
                )
            } else {
                // Reached only with a non-null status. Any status other than NOAUDIO or ERROR,
                // CACHE included, is treated as success.
                when (status) {
                    SpeechRecognitionStatus.NOAUDIO -> showToast(R.string.video_not_found_text_audio)
                    SpeechRecognitionStatus.ERROR -> context.showBottomDialog(
                        R.string.video_identify_fail_title,
                        R.string.video_identify_fail_content,
                        R.string.video_re_identify,
                        {
                            viewModel.subtitleAutoTrack.removeAllSubtitles()
                            viewModel.subtitleGenerator.generateSubtitles(activity)
                            viewModel.subtitlePanelFlag.setEnabled(false)
                        }
                    )
                    else -> {
                        // Coroutines in lifecycleScope are cancelled when the activity is
                        // destroyed. The steps run in order, so success analytics fire only after
                        // the states are applied and restoreAt is called.
                        activity.lifecycleScope.launch {
                            showToast(R.string.video_auto_add_subtitle)
                            viewModel.subtitleAutoTrack.applyRecognitionStates(it)
                            // restoreAt is labelled with the automatic-subtitle string, following
                            // the same pattern as the mute toggle.
                            viewModel.materialHelper.restoreAt(R.string.video_clip_subtitle_automatic)
                            VideoClipAnalytics.trackAutoRecSuccess(
                                it.size,
                                totalDuration,
                                if (status == SpeechRecognitionStatus.CACHE) 1 else 0
                            )
                        }
                    }
                }
            }
        }
    }
}
