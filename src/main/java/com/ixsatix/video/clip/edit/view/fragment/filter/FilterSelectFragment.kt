/*
 * Shows a bottom panel for choosing a filter for the current video element, which may be a main or
 * picture-in-picture video, from grouped items supplied by the shared EditViewModel's
 * filterHelper. onViewCreated resolves the video, wires the controls, observes the helper's
 * status, tabs and selection LiveData, and then calls loadTabs. When tabs arrive, the entity
 * matching the video's current filter is selected, and the navigator and ViewPager are built from
 * that result. Each filter change is pushed to mainTrack or pipTrack, and confirm optionally
 * spreads the filter to every clip before the panel removes itself.
 */
package com.ixsatix.video.clip.edit.view.fragment.filter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.CommonNavigator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter as NavigatorAdapter
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.LoadState
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.model.media.Filter
import com.ixsatix.video.clip.edit.model.media.element.video.Video
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.music.view.MusicTabTitleIndicator
import com.ixsatix.video.clip.music.view.MusicTabTitleView
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import kotlinx.android.synthetic.main.fragment_edit_filter_select.*
import kotlinx.android.synthetic.main.fragment_edit_filter_select.view.*

class FilterSelectFragment : Fragment() {
    companion object {
        fun newInstance() = FilterSelectFragment()
    }

    private lateinit var commonNavigator: CommonNavigator
    // Scoped to the activity, so the instance and its helpers are shared with the host activity
    // and any other fragment scoped the same way.
    private val viewModel: EditViewModel by activityViewModels()

    // Holds the video's filter while the contrast button is held down so it can be put back on
    // release; it is null at all other times.
    private var filter: Filter? = null
    // Assigned at the start of onViewCreated, before any listener that reads it is registered.
    private lateinit var video: Video

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_edit_filter_select, container, false)

    override fun onDestroyView() {
        // callback is a field, so the same instance added in onViewCreated is the one removed
        // here.
        requireView().viewPager.removeOnPageChangeListener(callback)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the current element is not a Video, the panel removes itself and no listeners or
        // observers are set up.
        video = viewModel.currentElement as? Video ?: run {
            dismiss()
            return
        }

        // Makes the panel as tall as the clip width reported by coverHelper.
        panelView.layoutParams.height = viewModel.coverHelper.clipWidth

        commonNavigator = CommonNavigator(context).apply {
            scrollPivotX = 0.35f
        }
        tabView.navigator = commonNavigator
        // Page changes are forwarded to tabView through callback, so the tab indicator follows
        // swipes.
        viewPager.addOnPageChangeListener(callback)

        confirmButton.setOnClickListener {
            confirm()

            // 埋点打印
            videoClipFilterActionTrack("打钩")
        }

        // A tap on the root view also confirms, but unlike the check button it sends no analytics
        // event.
        view.setOnClickListener {
            confirm()
        }

        retryButton.setOnClickListener {
            // A retry only reloads the tabs, and the status observer then switches the loading and
            // error views.
            viewModel.filterHelper.loadTabs()
        }

        // Hold-to-compare: on press the filter is stashed and cleared, and on release or cancel it
        // is restored; each step is pushed to the matching track. Returning true keeps the
        // gesture's later events coming to this listener.
        contrastButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    contrastButton.isSelected = true
                    filter = video.filter
                    video.filter = null
                    // Video types other than MainVideo and PipVideo change locally but no track is
                    // told.
                    if (video is MainVideo) {
                        viewModel.mainTrack.updateFilter(video as MainVideo)
                    } else if (video is PipVideo) {
                        viewModel.pipTrack.updateVideoFilter(video as PipVideo)
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL
                -> {
                    contrastButton.isSelected = false
                    video.filter = filter
                    filter = null
                    if (video is MainVideo) {
                        viewModel.mainTrack.updateFilter(video as MainVideo)
                    } else if (video is PipVideo) {
                        viewModel.pipTrack.updateVideoFilter(video as PipVideo)
                    }
                }
            }
            true
        }

        intensitySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The label follows every change, including progress set by the selection
                // observer, but only user drags write the intensity.
                intensityValue.text = progress.toString()
                if (!fromUser) return
                // Progress is divided by 100, so 75 becomes 0.75. With no filter this write is
                // skipped, but the track update below still runs.
                video.filter?.intensity = progress / 100f
                // 滤镜
                if (video is MainVideo) {
                    viewModel.mainTrack.updateFilter(video as MainVideo)
                } else if (video is PipVideo) {
                    viewModel.pipTrack.updateVideoFilter(video as PipVideo)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        applyAllButton.setOnClickListener {
            // This only toggles the state; the filter is spread to all clips in confirm.
            applyAllButton.isSelected = !applyAllButton.isSelected
            // 埋点打印
            videoClipFilterActionTrack("滤镜效果点击")
        }

        viewModel.filterHelper.statusLiveData.observe(viewLifecycleOwner) { status ->
            loadingView.visibility = if (status == Status.Loading) View.VISIBLE else View.GONE
            errorView.visibility = if (status == Status.Error) View.VISIBLE else View.GONE
        }

        // The result is split into tab headers and item groups, and each group becomes one pager
        // page.
        viewModel.filterHelper.tabsLiveData.observe(viewLifecycleOwner) { (tabs, items) ->
            var initIndex = 0
            var selectedEntity: CmsEntity? = null

            // Finds the first loaded entity whose cached FilterResource directory equals the
            // video's filter source and keeps its group index. For example, a match in group 2
            // opens page 2.
            for ((index, groupList) in items.withIndex()) {
                for (filter in groupList) {
                    val status = filter.status
                    if (status is LoadState.Loaded &&
                        (status.model as CachedResource.FilterResource).dirPath == video.filter?.source) {
                        initIndex = index
                        selectedEntity = filter
                        break
                    }
                }
                if (selectedEntity != null) {
                    break
                }
            }
            // 如果找到了资源列表，选择他，否则, 如果没有选择任何数据，选择第一个
            if (selectedEntity != null) {
                // When nothing matches but the video already has a filter, the selection is left
                // alone. With no filter, the first item of the first group is chosen, or null if
                // there are no items.
                viewModel.filterHelper.selectedEntity = selectedEntity
            } else if (video.filter == null) {
                viewModel.filterHelper.selectedEntity = items.firstOrNull()?.firstOrNull()
            }
            // Both adapters are rebuilt on every tabs emission.
            configTabs(tabs)
            configViewPager(items, initIndex)
        }

        viewModel.filterHelper.selectedLiveData.observe(viewLifecycleOwner) { entity ->
            if (entity?.status is LoadState.Loaded) {
                intensityLayout.visibility = View.VISIBLE

                video.filter?.let {
                    intensitySeekBar.progress = (it.intensity * 100).toInt()
                }
            } else {
                intensityLayout.visibility = View.GONE
            }
            // The contrast button is shown exactly when the intensity controls are.
            contrastButton.visibility =
                if (intensityLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            // 埋点打印
            videoClipFilterActionTrack("滤镜效果点击")
        }

        // Called after every observer is registered.
        viewModel.filterHelper.loadTabs()
    }

    private val callback = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            requireView().tabView.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            requireView().tabView.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            requireView().tabView.onPageSelected(position)
        }
    }

    private fun configTabs(tabs: List<CmsTab>) {
        // Clicking a title moves the pager, and callback then reports that move back to tabView.
        commonNavigator.adapter = object : NavigatorAdapter() {
            override fun getCount() = tabs.size

            override fun getIndicator(context: Context) =
                MusicTabTitleIndicator(context)

            override fun getTitleView(context: Context, index: Int) =
                MusicTabTitleView(context).apply {
                    text = tabs[index].name
                    setOnClickListener {
                        requireView().viewPager.currentItem = index
                    }
                }
        }
    }

    private fun configViewPager(items: List<List<CmsEntity>>, select: Int) {
        requireView().viewPager.apply {
            adapter = object : FragmentStatePagerAdapter(
                childFragmentManager,
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {
                override fun getCount() = items.size

                // Each page receives only its group index.
                override fun getItem(position: Int) = FilterFragment.newInstance(position)
            }
            // Set after the adapter so the pager opens on the group found by the tabs observer.
            currentItem = select
        }
    }

    private fun confirm() {
        // The video's current filter, which may be null, is applied to the main track and set for
        // every pip video.
        if (applyAllButton.isSelected) {
            // all
            viewModel.mainTrack.applyFilter(video.filter)
            viewModel.pipTrack.setFilterForAll(video.filter)
        }
        // Restores the material panel for the filter entry before this panel is removed.
        viewModel.materialHelper.restoreAt(R.string.video_clip_media_filter)
        dismiss()
    }

    private fun dismiss() {
        // Removal slides the panel down, and the commit runs asynchronously.
        parentFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this)
            .commit()
    }

    /**
     * 滤镜埋点
     * */
    private fun videoClipFilterActionTrack(trackName: String) {
        // Sends the event only when the current page has a tab, an entity is selected and the
        // video has a filter; otherwise nothing is tracked.
        val tabs = viewModel.filterHelper.tabs
        val resourceTab = tabs.getOrNull(requireView().viewPager.currentItem)
        if (resourceTab != null) {
            val filter = viewModel.filterHelper.selectedEntity
            if (filter != null) {
                val applyAll = applyAllButton.isSelected
                video.filter?.let {
                    VideoClipAnalytics.trackCommonFilterAction(
                        trackName,
                        resourceTab.name,
                        filter.title,
                        it.intensity,
                        filter.id,
                        applyAll
                    )
                }
            }
        }
    }
}
