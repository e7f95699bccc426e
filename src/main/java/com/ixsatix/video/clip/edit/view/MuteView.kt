/*
 * Shows a single button that mutes or unmutes every clip on the main track of an EditViewModel. A
 * tap flips the state and tells the track to change. The icon and label change only when
 * muteStateData emits, because setMute is called only from that observer. Track insert and remove
 * actions recompute visibility: INVISIBLE (keeping its space) when there are no common videos,
 * GONE while an element is selected, and VISIBLE otherwise.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.ElementTrack
import kotlinx.android.synthetic.main.view_mute.view.*

class MuteView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    // Holds the last value from muteStateData, and the click handler reads it to pick the next
    // state. It stays false until the first emission, so a tap before then always requests mute.
    private var isMuted = false

    init {
        inflate(context, R.layout.view_mute, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    private fun setMute(mute: Boolean) {
        isMuted = mute
        iconView.setImageResource(if (mute) R.drawable.video_all_volume_off else R.drawable.video_all_volume_on)
        titleView.text = if (mute) context.getString(R.string.video_clip_main_muted)
            else context.getString(R.string.video_clip_main_unmuted)
    }

    fun bindViewModel(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        // The first visibility check looks only at common videos. The selected-element rule is
        // applied only after an insert or remove action.
        visibility = if (!viewModel.mainTrack.hasCommonVideos) View.INVISIBLE else View.VISIBLE
        setOnClickListener {
            // Toggles from the last observed state: if isMuted is false, isNeedMute is true and
            // the tap mutes all clips.
            val isNeedMute = !isMuted
            viewModel.mainTrack.setAllMute(isNeedMute)
            // restoreAt receives the string resource that matches the direction of the change,
            // either mute all or restore the original sound.
            viewModel.materialHelper.restoreAt(if (isNeedMute) R.string.video_clip_mute_all
            else R.string.video_clip_open_protogenesis)
            if (isNeedMute) {
                showToast(R.string.video_clip_all_video_muted)
            } else {
                showToast(R.string.video_clip_all_video_unmuted)
            }
        }
        viewModel.mainTrack.muteStateData.observe(lifecycleOwner, {
            setMute(it)
        })
        viewModel.mainTrack.actions.observe(lifecycleOwner, {
            if (it is ElementTrack.TrackAction.Insert<*> || it is ElementTrack.TrackAction.Remove<*>) {
                visibility = if (!viewModel.mainTrack.hasCommonVideos) View.INVISIBLE else View.VISIBLE
                // The current selection matters only when common videos exist. Any selected
                // element then hides the button with GONE.
                if (visibility != View.INVISIBLE) {
                    visibility =
                        if (viewModel.currentElement != null) View.GONE else View.VISIBLE
                }
            }
        })
    }
}
