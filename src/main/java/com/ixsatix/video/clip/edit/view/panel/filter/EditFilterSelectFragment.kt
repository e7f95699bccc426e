/*
 * A full-screen, pinned panel for choosing a filter for the element being edited. It shows filter
 * categories as tabs over a ViewPager of pages, plus an intensity slider, a hold-to-compare button
 * and an apply-to-all toggle. onViewCreated first checks that the view model's element coat
 * supports filters, then wires the controls, observes the panel view model's result and selection,
 * and finally starts the load. A loaded result sets, in order, the starting tab, the selected
 * entity, the tab navigator and the pager. Confirming or backing out resets the panel view model
 * and removes the fragment with a slide-down animation.
 */
package com.ixsatix.video.clip.edit.view.panel.filter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.CommonNavigator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.ixsatix.painter.core.model.ElementNewFilter
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.coat.element.capability.FilterCapable
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentCommonConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.PanelCapability.PanelData
import com.ixsatix.video.clip.music.view.MusicTabTitleIndicator
import com.ixsatix.video.clip.music.view.MusicTabTitleView
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentEditFilterSelectBinding

class EditFilterSelectFragment : BaseVideoNavigationFragment<EditViewModel, FragmentEditFilterSelectBinding>(
    layoutId = R.layout.fragment_edit_filter_select
) {

    companion object {
        /**
         * The attached config marks the panel fullscreen and pinned but carries no
         * panelViewHeight, so onCreate reads the Bundle default of 0 unless the arguments gain
         * that key.
         */
        fun newInstance(): EditFilterSelectFragment {
            val fragment = EditFilterSelectFragment()
            val config = VideoFragmentCommonConfig().apply {
                data = VideoFragmentConfig.Data().apply {
                    this.fullscreen = true
                    this.pinned = true
                }
            }
            PanelNavigator.FragmentConfigHelper.attach(fragment, config)
            return fragment
        }
    }

    private lateinit var element: FilterCapable
    private var panelViewHeight: Int = 0
    /**
     * Lazy, so the navigator is built on first use in onViewCreated, when the fragment has a
     * context; scrollPivotX is the fraction of the navigator width used as the scroll pivot.
     */
    private val commonNavigator by lazy {
        CommonNavigator(context).apply {
            scrollPivotX = 0.35f
        }
    }

    /**
     * Snapshot of the element's filter and filter id, taken when the compare button is pressed so
     * that releasing it can restore them.
     */
    private var filter: ElementNewFilter? = null
    private var filterId: Long? = null

    /**
     * Forwards every pager event to the tab indicator so it follows swipes; tab clicks drive the
     * pager the other way through the title views.
     */
    private val callback = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            binding.tabView.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            binding.tabView.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            binding.tabView.onPageSelected(position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            this.panelViewHeight = it.getInt("panelViewHeight")
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ce = viewModel.elementCoat

        // Without filter support there is nothing to edit, so the panel closes; the return keeps
        // the lateinit element from being read unassigned.
        if (ce !is FilterCapable) {
            onBackPressed()
            return
        }

        element = ce

        binding.panelView.layoutParams.height = panelViewHeight
        binding.tabView.navigator = commonNavigator
        binding.viewPager.addOnPageChangeListener(callback)
        binding.confirmButton.setOnClickListener {
            confirm()
            videoClipFilterActionTrack("打钩")
        }
        // A tap on the root view outside the controls confirms like the check button but sends no
        // tracking event.
        view.setOnClickListener { confirm() }

        binding.retryButton.setOnClickListener {
            // Retry calls load(true), unlike the plain load() at the end of this method.
            viewModel.panelViewModel.load(true)
        }

        // Holding the button previews the element without its filter; releasing restores it.
        binding.contrastButton.setOnTouchListener { v, event ->
            when (event.action) {
                // The snapshot is retaken on every press, so release restores whatever filter the
                // element held at that moment.
                MotionEvent.ACTION_DOWN -> {
                    v.isSelected = true
                    filter = element.filter
                    filterId = element.filterId
                    viewModel.panelViewModel.preview(element, null, null)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.isSelected = false
                    viewModel.panelViewModel.preview(element, filter, filterId)
                }
            }
            // Returning true consumes the touch, so this listener still receives the matching UP
            // or CANCEL.
            true
        }
        binding.intensitySeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // The label always shows the raw progress; only user drags reach setIntensity, as
            // progress / 100f, e.g. 75 becomes 0.75.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.intensityValue.text = progress.toString()

                // Progress set in code by the selection observer updates the label but is not
                // written back to the element.
                if (!fromUser) {
                    return
                }

                viewModel.panelViewModel.setIntensity(element, progress / 100f)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        binding.applyAllButton.setOnClickListener {
            // Only flips the toggle; the filter is spread to other elements in confirm.
            binding.applyAllButton.isSelected = !binding.applyAllButton.isSelected
            videoClipFilterActionTrack("滤镜效果点击")
        }

        viewModel.panelViewModel.resultLiveData.observe(viewLifecycleOwner, Observer<PanelData> {
            binding.loadingView.visibility = if (it.status == Status.Loading) View.VISIBLE else View.GONE
            binding.errorView.visibility = if (it.status == Status.Error) View.VISIBLE else View.GONE

            // The tab position and the selected entity are both worked out from the element's
            // filterId before the tabs and pager are rebuilt.
            if (it.status == Status.Loaded) {
                val tabPosition = findTabPosition(it)
                findSelectedItem(it)
                configTabs(it.tabs)
                configViewPager(it.items, tabPosition)
            }
        })

        viewModel.panelViewModel.selectedLiveData.observe(viewLifecycleOwner, Observer {
            // A null selection or id 0 means no filter, so the slider is hidden; otherwise the
            // element's intensity is scaled back, e.g. 0.6 becomes progress 60.
            if (it == null || it.id == 0L) {
                binding.intensityLayout.visibility = View.GONE
            } else {
                binding.intensityLayout.visibility = View.VISIBLE
                element.filter?.let { filter -> binding.intensitySeekBar.progress = (filter.intensity * 100).toInt() }
            }

            // The compare button is shown exactly when the intensity controls are.
            binding.contrastButton.visibility = if (binding.intensityLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            videoClipFilterActionTrack("滤镜效果点击")
        })

        viewModel.panelViewModel.load()
    }

    private fun configTabs(tabs: List<CmsTab>) {
        // A new adapter is set on every Loaded result; each title click jumps the pager to its own
        // index.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabs.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return MusicTabTitleIndicator(context)
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return MusicTabTitleView(context).apply {
                    text = tabs[index].name
                    setOnClickListener { binding.viewPager.currentItem = index }
                }
            }
        }
    }

    private fun configViewPager(items: List<List<CmsEntity>>, tabPosition: Int) {
        binding.viewPager.apply {
            // Each page gets only its tab index, and only the current page is resumed.
            adapter = object : FragmentStatePagerAdapter(
                childFragmentManager,
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {
                override fun getCount(): Int {
                    return items.size
                }

                override fun getItem(position: Int): Fragment {
                    return EditFilterFragment.newInstance(position)
                }
            }
            // Set after the adapter so the pager opens on the tab holding the element's current
            // filter.
            currentItem = tabPosition
        }
    }

    private fun confirm() {
        // With the toggle on, the element's filter and the selected entity's id are passed to
        // applyFilter before the step is recorded.
        if (binding.applyAllButton.isSelected) {
            viewModel.panelViewModel.apply {
                applyFilter(element.filter, selectedEntity?.id)
            }
        }

        viewModel.editHistoryViewModel.recordStep(R.string.video_clip_media_filter)
        onBackPressed()
    }

    /**
     * Also runs on the early exit in onViewCreated, before element is assigned; this method itself
     * never reads element.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        viewModel.panelViewModel.reset()
        parentFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this)
            .commit()
    }

    /**
     * Returns the first tab whose items contain the element's filterId, else 0; with items
     * [[1,2],[3,4]] and filterId 3 the result is 1, and a null filterId matches nothing.
     */
    private fun findTabPosition(data: PanelData): Int {
        data.items.forEachIndexed { tabIndex, items ->
            items.forEach { item ->
                if (item.id == element.filterId) {
                    return tabIndex
                }
            }
        }

        return 0
    }

    fun findSelectedItem(data: PanelData) {
        // A null filterId becomes 0L, so an element without a filter selects the entity with id 0
        // if one exists, else null.
        val filterId = element.filterId ?: 0L
        viewModel.panelViewModel.selectEntity(data.items.flatten().firstOrNull { it.id == filterId })
    }

    /**
     * The event is dropped without a trace when the pager index has no tab, nothing is selected,
     * or the element has no filter; intensity is sent as the raw fraction.
     */
    private fun videoClipFilterActionTrack(trackName: String) {
        val tabList = viewModel.panelViewModel.tabInfo.tabs
        val currentTab = tabList.getOrNull(binding.viewPager.currentItem) ?: return
        val filterEntity = viewModel.panelViewModel.selectedEntity ?: return
        val applyAll = binding.applyAllButton.isSelected
        val elementFilter = element.filter ?: return

        Analytics.track(
            trackName,
            tabName = currentTab.name,
            filterName = filterEntity.title,
            filterValue = elementFilter.intensity,
            filterId = filterEntity.id,
            isApplyAll = applyAll
        )
    }
}
