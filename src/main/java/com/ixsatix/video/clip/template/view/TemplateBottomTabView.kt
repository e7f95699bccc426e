/*
 * A four-tab bottom bar (video, element, music, background) that highlights one tab and reports
 * taps to a listener. Each tap is dropped if SdkUtils.isFastClick reports a fast click. Otherwise
 * it is highlighted through selectTab, the listener is told, and the tab is stored in selectedTab.
 * bindViewModel attaches the listener and selects the video tab. It also keeps the highlight in
 * step with the element selected in the editor, mapping its track to the video or element tab.
 */
package com.ixsatix.video.clip.template.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.ixsatix.foundations.sdk.core.SdkUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.template.fragment.TemplateFragment
import com.ixsatix.video.databinding.ViewTemplateBottomTabBinding

class TemplateBottomTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToRoot true, so the layout's views become children of this
     * RelativeLayout.
     */
    private val binding =
        ViewTemplateBottomTabBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Stays null until bindViewModel runs, so earlier taps change only the highlight.
     */
    private var tabClickListener: TabClickListener? = null

    /**
     * 点击的tab
     */
    private var selectedTab = videoTab

    /**
     * Tracks whose selected element moves the highlight to the video tab.
     */
    private val videoTracks = listOf(Track.Main, Track.Pip)

    /**
     * 视频上层元素轨道
     */
    private val overlayTracks = listOf(Track.Text, Track.AutoText, Track.Sticker, Track.Watermark, Track.Effect)

    init {

        binding.bottomVideo.setOnClickListener {
            if (!SdkUtils.isFastClick()) {
                selectTab(videoTab, false)
                // The flag is read before selectedTab is updated, so it is true only for a repeat
                // tap. Starting on video, tapping element sends false, and tapping element again
                // sends true.
                tabClickListener?.onTabClick(videoTab, selectedTab == videoTab)
                selectedTab = videoTab
            }
        }

        binding.bottomElement.setOnClickListener {
            if (!SdkUtils.isFastClick()) {
                selectTab(elementTab, false)
                tabClickListener?.onTabClick(elementTab, selectedTab == elementTab)
                selectedTab = elementTab
            }
        }

        binding.bottomMusic.setOnClickListener {
            if (!SdkUtils.isFastClick()) {
                selectTab(musicTab, false)
                tabClickListener?.onTabClick(musicTab, selectedTab == musicTab)
                selectedTab = musicTab
            }
        }

        binding.bottomBackground.setOnClickListener {
            if (!SdkUtils.isFastClick()) {
                // Unlike the other tabs, this tap does not call selectTab, so the highlight stays
                // on the previous tab while the listener is still notified.
                tabClickListener?.onTabClick(backgroundTab, selectedTab == backgroundTab)
                selectedTab = backgroundTab
            }
        }
    }

    fun bindViewModel(
        templateFragment: TemplateFragment, viewModel: EditViewModel, tabClickListener: TabClickListener
    ) {
        this.tabClickListener = tabClickListener
        // 数据初始化的时候，默认选中视频tab
        selectTab(videoTab)

        // Bound to the fragment's view lifecycle, so updates stop when that view is destroyed.
        // These updates never call the listener.
        viewModel.selectedElement.observe(templateFragment.viewLifecycleOwner){

            if (it == null) {
                return@observe
            }

            // A track in neither list, or a null selection, leaves the current tab unchanged.
            if (videoTracks.contains(it.track)) {
                selectTab(videoTab, false)
                selectedTab = videoTab
            } else if (overlayTracks.contains(it.track)) {
                selectTab(elementTab, false)
                selectedTab = elementTab
            }
        }
    }

    /**
     * Every call first resets all four tabs to unselected with the default text colour, then
     * highlights at most one. The order matters: skipping the reset would leave earlier tabs
     * highlighted.
     */
    fun selectTab(index: Int, hideAll: Boolean = false) {
        binding.bottomVideo.isSelected = false
        binding.bottomElement.isSelected = false
        binding.bottomMusic.isSelected = false
        binding.bottomBackground.isSelected = false

        val primaryColor = ContextCompat.getColor(context, R.color.colorAccent)

        binding.bottomVideo.setTextColor(ContextCompat.getColor(context, R.color.color_33383E))
        binding.bottomElement.setTextColor(ContextCompat.getColor(context, R.color.color_33383E))
        binding.bottomMusic.setTextColor(ContextCompat.getColor(context, R.color.color_33383E))
        binding.bottomBackground.setTextColor(ContextCompat.getColor(context, R.color.color_33383E))
        // With hideAll true the bar ends with no tab highlighted.
        if (hideAll) {
            return
        }
        when (index) {
            videoTab -> {
                binding.bottomVideo.isSelected = true
                binding.bottomVideo.setTextColor(ContextCompat.getColor(context, R.color.blue_2254f))
            }
            elementTab -> {
                binding.bottomElement.isSelected = true
                binding.bottomElement.setTextColor(ContextCompat.getColor(context, R.color.blue_2254f))
            }
            musicTab -> {
                binding.bottomMusic.setTextColor(ContextCompat.getColor(context, R.color.blue_2254f))
                binding.bottomMusic.isSelected = true
            }
            backgroundTab -> {
                binding.bottomBackground.setTextColor(ContextCompat.getColor(context, R.color.blue_2254f))
                binding.bottomBackground.isSelected = true
            }
            else -> {
                // Any index outside 0 to 3, such as -1, falls back to highlighting the video tab.
                binding.bottomVideo.setTextColor(ContextCompat.getColor(context, R.color.blue_2254f))
                binding.bottomVideo.isSelected = true
            }
        }
    }


    interface TabClickListener {
        /**
         * selected is true when the tapped tab was already the stored current tab.
         */
        fun onTabClick(tab: Int, selected: Boolean)
    }


    /**
     * Tab indices shared by selectTab, selectedTab and onTabClick.
     */
    companion object {
        val videoTab = 0
        val elementTab = 1
        val musicTab = 2
        val backgroundTab = 3
    }

    fun setMenuHidden(hide: Boolean) {
        // INVISIBLE rather than GONE keeps the group's space in the layout.
        binding.menuGroup.visibility = if (hide) View.INVISIBLE else View.VISIBLE
    }
}
