/*
 * Hosts the background panel: a tab strip and a container whose child fragment is swapped per tab.
 * There are three fixed tabs (upload, blur, colour), followed by online tabs taken from the panel
 * data. onViewCreated calls panelCapability.reload(). Each Loaded emission of panelLiveData
 * rebuilds the adapter in configTabs, then calls change(getTabIndex()) to open the tab that fits
 * the current background type. Tab clicks also go through change. Confirm logs analytics and calls
 * onBackPressed, which clears the selection, saves a history snapshot and removes this fragment.
 */
package com.ixsatix.video.clip.edit.view.panel.background

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.CommonNavigator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.coat.background.BackgroundCoat
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.model.media.CanvasRatio
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentCommonConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.base.navigation.applyConfig
import com.ixsatix.video.clip.edit.view.panel.CanvasRatioFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.PanelCapability
import com.ixsatix.video.clip.music.view.MusicTabTitleIndicator
import com.ixsatix.video.clip.music.view.MusicTabTitleView
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentBackgroundBinding

/**
 * 编辑-背景模块
 */
class BackgroundFragment : BaseVideoNavigationFragment<EditViewModel, FragmentBackgroundBinding>(
    R.layout.fragment_background
) {
    /**
     * Index of the tab last passed to change; the confirm listener uses it to label its analytics
     * event.
     */
    private var currentTabIndex = 0

    /**
     * Id of the online entity matched in getTabIndex, handed to BackgroundOnlineFragment. It stays
     * -1 until a match is found and is only ever set there.
     */
    private var entityId = -1L

    companion object {
        /**
         * The fixed tabs take indices 0 to 2 in the order configTabs builds them. Any index from
         * FRAGMENT_ONLINE_BACKGROUND up is an online tab for entity group index minus 3, so tab 5
         * opens group 2.
         */
        const val FRAGMENT_UPLOAD_BACKGROUND = 0
        const val FRAGMENT_BLUR_BACKGROUND = 1
        const val FRAGMENT_COLOR_BACKGROUND = 2
        const val FRAGMENT_ONLINE_BACKGROUND = 3


        /**
         * newInstance defaults this to true, but onViewCreated reads it with a default of false,
         * so the switch button is hidden when arguments are absent.
         */
        const val IS_SHOW_SWITCH_BT_KEY = "isShowSwitchBt"

        fun newInstance(isShowSwitchBt: Boolean = true): BackgroundFragment {
            val bundle = Bundle()
            bundle.putBoolean(IS_SHOW_SWITCH_BT_KEY, isShowSwitchBt)
            // The config marks the panel fullscreen and pinned; applyConfig applies it to the new
            // fragment, which already holds the bundle.
            return VideoFragmentCommonConfig().run {
                this.data = VideoFragmentConfig.Data().apply {
                    fullscreen = true
                    pinned = true
                }
                BackgroundFragment().apply {
                    arguments = bundle
                    applyConfig(this,this@run)
                }
            }
        }
    }
    /**
     * Assigned in onViewCreated before the panel observer is registered, so configTabs never sees
     * it uninitialised.
     */
    private lateinit var commonNavigator: CommonNavigator

    private fun configTabs(tabs: List<CmsTab>) {
        // Fixed tabs come first so their positions match the FRAGMENT_* constants. The tabs passed
        // in are appended, so tabs[i] sits at index 3 + i.
        val fullTabs = arrayOf(
            CmsTab(name = resources.getString(R.string.video_background_tab_upload)),
            CmsTab(name = resources.getString(R.string.video_background_tab_dim)),
            CmsTab(name = resources.getString(R.string.video_background_tab_color))
        ).toMutableList()
        fullTabs.addAll(tabs)

        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return fullTabs.size
            }

            // A new title view is built on every call; the confirm listener relies on this to read
            // the label of currentTabIndex.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return MusicTabTitleView(context).apply {
                    text = fullTabs[index].name
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            // Tab clicks go straight to change, which moves the indicator by hand
                            // and swaps the child fragment.
                            change(index)
                        }
                    })
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return MusicTabTitleIndicator(context)
            }
        }
    }

    /**
     * Picks the tab for the current background: ImageType goes to blur, SolidType to colour. A
     * FileType with startTime <= 0 goes to upload; otherwise startTime is matched against entity
     * ids. A match in group 1 gives tab 4 and stores the id in entityId. Any other type falls back
     * to colour.
     */
    private fun getTabIndex(): Int {
        when (val type = viewModel.backgroundManager.currentType) {
            is BackgroundCoat.Type.ImageType -> return FRAGMENT_BLUR_BACKGROUND
            is BackgroundCoat.Type.SolidType -> return FRAGMENT_COLOR_BACKGROUND
            is BackgroundCoat.Type.FileType -> {
                when {
                    type.startTime <= 0L -> return FRAGMENT_UPLOAD_BACKGROUND
                    // Zero was already taken by the branch above, so only positive startTime
                    // values reach the entity search.
                    type.startTime >= 0L -> {
                        for ((index, list) in viewModel.panelCapability.panelData.entityGroups.withIndex()) {
                            list.firstOrNull { it.id == type.startTime }?.let {
                                entityId = it.id
                                return FRAGMENT_ONLINE_BACKGROUND + index
                            }
                        }
                        // no matching entity: fall back to the first online tab
                        return FRAGMENT_ONLINE_BACKGROUND
                    }
                }
            }
        }
        return FRAGMENT_COLOR_BACKGROUND
    }

    /**
     * Updates currentTabIndex and the indicator right away. The fragment swap is posted to the
     * container, so it runs after the current call returns.
     */
    fun change(index: Int) {
        currentTabIndex = index
        binding.tabView.onPageSelected(index)
        binding.tabView.onPageScrolled(index, 0f, 0)

        binding.fragmentContainer.post {
            when (index) {
                // commitAllowingStateLoss lets the replace go through even if the host's state was
                // already saved, at the cost of losing it on restore.
                FRAGMENT_UPLOAD_BACKGROUND -> {
                    childFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, BackgroundUploadFragment.newInstance())
                        .commitAllowingStateLoss()
                }
                FRAGMENT_BLUR_BACKGROUND -> {
                    childFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, BackgroundBlurFragment.newInstance())
                        .commitAllowingStateLoss()
                }
                FRAGMENT_COLOR_BACKGROUND -> {
                    childFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, BackgroundColorFragment.newInstance())
                        .commitAllowingStateLoss()
                }
                else -> {
                    childFragmentManager.beginTransaction()
                        .replace(
                            R.id.fragmentContainer,
                            BackgroundOnlineFragment.newInstance(index - FRAGMENT_ONLINE_BACKGROUND, entityId)
                        )
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The element selection is cleared before the snapshot, so the saved history state has
        // nothing selected.
        viewModel.elementManager.select(null)
        viewModel.history.saveSnapshot(R.string.video_clip_canvas)
        // Removes itself from the parent manager with a slide-down exit animation.
        this.parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this)
            .commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.confirmButton.setOnClickListener {
            val ctx = context ?: return@setOnClickListener

            // Before the first Loaded emission there is no adapter and so no tab label, so the
            // click does nothing.
            if (commonNavigator.adapter == null) {
                return@setOnClickListener
            }

            // Builds a fresh title view for the current tab just to read its text as the analytics
            // widget label.
            val label = (commonNavigator.adapter?.getTitleView(ctx, currentTabIndex) as TextView).text.toString()
            Analytics.trackConfirm(
                action = "打钩",
                ratio = CanvasRatio.fromRatio(viewModel.canvasInfo.rect.width() / viewModel.canvasInfo.rect.height()).text,
                widget = label,
                tab = viewModel.backgroundManager.label,
                reverse = 0,
                position = 1
            )

            onBackPressed()
        }

        commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = 0.35f
        commonNavigator.leftPadding = DensityUtils.dpToPx(15)
        commonNavigator.rightPadding = DensityUtils.dpToPx(15)

        val magicIndicator = binding.tabView
        magicIndicator.navigator = commonNavigator

        viewModel.panelCapability.panelLiveData.observe(viewLifecycleOwner, object : Observer<PanelCapability.PanelData> {
            override fun onChanged(data: PanelCapability.PanelData) {
                // Loading and error views follow the status; tabs are only rebuilt on Loaded.
                binding.loadingView.isVisible = data.status == Status.Loading
                binding.errorView.isVisible = data.status == Status.Error
                if (data.status == Status.Loaded) {
                    configTabs(data.tabs)
                    // Each Loaded emission rebuilds the tabs and re-picks the tab from the current
                    // background type.
                    change(getTabIndex())
                }
            }
        })

        binding.retryButton.setOnClickListener {
            viewModel.panelCapability.reload()
        }

        // Re-selects the element recorded in editState, if it still exists, so background changes
        // apply with it selected.
        viewModel.elementManager.findElement(
            viewModel.editState.selectedElementId
        )?.let {
            viewModel.elementManager.select(it)
        }

        // Starts loading; the observer above handles the result and any retry triggered by
        // retryButton.
        viewModel.panelCapability.reload()

        binding.bottomRatioTextView.visibility = if (arguments?.getBoolean(IS_SHOW_SWITCH_BT_KEY,false) == true) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Opens the canvas ratio panel through the host activity; nothing happens when the
        // activity is not an EditActivity.
        binding.bottomRatioTextView.setOnClickListener {
            (activity as? EditActivity)?.openPanel(CanvasRatioFragment.newInstance(), 0, 0, true)
        }
    }
}
