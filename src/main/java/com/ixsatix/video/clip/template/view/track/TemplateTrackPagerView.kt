/*
 * Stacks a video, an element and a music track view on the same bounds and shows exactly one of
 * them as a page, indexed 0, 1 and 2. bind switches the page to whichever of the video or element
 * views lists the track of a newly selected coat. It then binds all three children to the same
 * view model. Measuring and layout give each child the parent's specs and place it at the origin.
 */
package com.ixsatix.video.clip.template.view.track

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class TemplateTrackPagerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Children are added in declaration order, so the music view is drawn last.
     */
    private val videoView: TemplateTrackVideoView = TemplateTrackVideoView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        clipChildren = false
        this@TemplateTrackPagerView.addView(this)
    }

    private val elementView: TemplateTrackElementView = TemplateTrackElementView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        clipChildren = false
        this@TemplateTrackPagerView.addView(this)
    }

    private val musicView: TemplateTrackMusicView = TemplateTrackMusicView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        clipChildren = false
        this@TemplateTrackPagerView.addView(this)
    }

    /**
     * Starts on page 0, the video view.
     */
    init {
        videoView.isVisible = true
        elementView.isVisible = false
        musicView.isVisible = false
    }

    fun bind(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        viewModel.selectedCoatLiveData().observe(lifecycleOwner) {
            // A null selection, or a track found in neither list, leaves the current page
            // unchanged.
            it ?: return@observe
            // The video list is checked first, so a track present in both lists opens page 0.
            if (videoView.listTrack.contains(it.track())) showPage(0)
            else if (elementView.listTrack.contains(it.track())) showPage(1)
        }

        videoView.bindViewModel(lifecycleOwner, viewModel)
        elementView.bindViewModel(lifecycleOwner, viewModel)
        musicView.bind(lifecycleOwner, viewModel)
    }

    fun refreshVideo(uuid: String) {
        // Scrolls to the uuid only while the video page is visible; otherwise the call does
        // nothing.
        videoView.isVisible.takeIf { it }?.run { videoView.scrollToUuid(uuid) }
    }

    /**
     * Values other than 0, 1 and 2 change nothing.
     */
    fun showPage(type: Int) {
        when (type) {
            0 -> {
                videoView.isVisible = true
                elementView.isVisible = false
                musicView.isVisible = false
            }
            1 -> {
                videoView.isVisible = false
                elementView.isVisible = true
                musicView.isVisible = false
            }
            2 -> {
                videoView.isVisible = false
                elementView.isVisible = false
                musicView.isVisible = true
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Each child is placed at the top-left with its own measured size, regardless of l, t, r
        // and b.
        videoView.layout(0, 0, videoView.measuredWidth, videoView.measuredHeight)
        elementView.layout(0, 0, elementView.measuredWidth, elementView.measuredHeight)
        musicView.layout(0, 0, musicView.measuredWidth, musicView.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The super call sets this view's size, and each child then receives the unchanged parent
        // specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        videoView.measure(widthMeasureSpec, heightMeasureSpec)
        elementView.measure(widthMeasureSpec, heightMeasureSpec)
        musicView.measure(widthMeasureSpec, heightMeasureSpec)
    }
}
