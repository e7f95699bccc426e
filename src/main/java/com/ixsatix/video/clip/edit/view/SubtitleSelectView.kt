/*
 * Panel that starts subtitles either automatically or manually, wired to an EditViewModel through
 * bind. On the auto path, a bottom confirmation dialog appears if generation is already loading or
 * reflowRows() returns true, and only its confirm clears the existing subtitles and restarts
 * generation; otherwise generation starts at once. The manual path opens TextMenuFragment on the
 * back stack. Both paths hide the panel by disabling subtitlePanelFlag, whose LiveData drives this
 * view's visibility, and both log the click with the tapped button's label.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixsatix.foundations.dialog.HLGAlertDialog
import com.ixsatix.module.ttxs.imageedit.text.TextMenuFragment
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.base.showBottomDialog
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics

class SubtitleSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // Inflated with this as the parent, so the ids looked up in bind are children of this
        // view.
        LayoutInflater.from(context).inflate(R.layout.view_subtitle_select, this)
    }

    /**
     * Each call replaces the click listeners but adds another LiveData observer.
     */
    fun bind(activity: EditActivity, viewModel: EditViewModel) {
        findViewById<RelativeLayout>(R.id.autoSubtitleButton).setOnClickListener {
            if (viewModel.subtitleGenerator.isLoading) {
                activity.showBottomDialog(R.string.video_re_identify_title, R.string.video_re_identifying_content, R.string.video_re_identify, object : HLGAlertDialog.OnDialogClickListener {
                    override fun onClick(dialog: HLGAlertDialog?) {
                        viewModel.subtitleAutoTrack.removeAllSubtitles()
                        viewModel.subtitleGenerator.generateSubtitles(activity)
                        // The panel hides only on confirm; if the dialog is dismissed another way,
                        // the panel stays visible and nothing is regenerated.
                        viewModel.subtitlePanelFlag.setEnabled(false)
                    }
                })
            } else {
                // 检查封面中是否存在字幕
                if (viewModel.subtitleAutoTrack.reflowRows()) {
                    activity.showBottomDialog(R.string.video_re_identify_title, R.string.video_re_identify_with_cover, R.string.video_re_identify, object : HLGAlertDialog.OnDialogClickListener {
                        override fun onClick(dialog: HLGAlertDialog?) {
                            // 清空封面
                            viewModel.subtitleAutoTrack.removeAllSubtitles()
                            viewModel.subtitleGenerator.generateSubtitles(activity)
                            viewModel.subtitlePanelFlag.setEnabled(false)
                        }
                    })
                } else {
                    // Nothing needs clearing here, so generation starts without asking.
                    viewModel.subtitleGenerator.generateSubtitles(activity)
                    viewModel.subtitlePanelFlag.setEnabled(false)
                }
            }
            // Runs on every click right after the branch above, so the click is logged even when
            // the confirmation dialog is later declined.
            VideoClipAnalytics.videoFunTabClick(resources.getString(R.string.video_clip_subtitle),
                    findViewById<TextView>(R.id.tv_auto_subtitle).text.toString())
        }
        findViewById<RelativeLayout>(R.id.manualSubtitleButton).setOnClickListener {
            // 13: 视频位置
            val textFragment = TextMenuFragment.newInstance(viewModel.coverHelper.clipWidth,
                    true, 13);
            // On the back stack, so back returns from the text menu to the editor.
            activity.showFragment(textFragment, addToBackStack = true)
            viewModel.subtitlePanelFlag.setEnabled(false)
            VideoClipAnalytics.videoFunTabClick(resources.getString(R.string.video_clip_subtitle),
                    findViewById<TextView>(R.id.manualSubtitle).text.toString())

        }
        // A ViewGroup's touch listener only gets touches its children don't handle, so tapping
        // blank panel area hides it while the buttons keep working.
        setOnTouchListener(SubtitleTouchListener(viewModel))
        viewModel.subtitlePanelFlag.stateLiveData.observe(activity, Observer {
            // Bound to the activity's lifecycle; false uses GONE, so the hidden panel takes no
            // layout space.
            visibility = if (it!!) View.VISIBLE else View.GONE
        })
    }
}
