/*
 * Hosts the animation panel as a tabbed pager whose pages come from CMS tab data. When data
 * arrives, onDataChanged takes the children of the first top-level tab and sorts them by
 * descending id. It keeps only the types it knows and turns them into localized titles in
 * tabUIData, which then drives the page count, indicator titles and getFragment. When the view
 * opens it records the player position. dismiss pauses at that position, saves a history entry,
 * seeks back to it and closes the panel. Playback resumes and pauses with this fragment's
 * lifecycle.
 */
package com.ixsatix.video.clip.edit.view.panel.animation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.view.base.BaseVideoCMSDataFragment
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoPagerFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.base.VideoPagerFragmentViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.PanelCapability

class EditAnimationPagerFragment : BaseVideoCMSDataFragment<VideoPagerFragmentViewModel>() {
    companion object {
        /**
         * Builds a non-fullscreen, pinned pager config and attaches it through setConfig before
         * returning the fragment.
         */
        fun newInstance(): EditAnimationPagerFragment {
            val config = VideoPagerFragmentConfig()
            val data = VideoFragmentConfig.Data()
            data.run {
                fullscreen = false
                pinned = true
            }
            config.data = data

            val fragment = EditAnimationPagerFragment()
            fragment.setConfig(config)

            return fragment
        }
    }

    /**
     * Player position captured in onViewCreated. dismiss pauses and seeks back to it, so playback
     * returns to where the panel was opened.
     */
    private var currentTime = 0L

    /**
     * Maps CMS tab config types to title string resources; child tabs whose type is not listed
     * here get no page.
     */
    private val tabUIMapper = mapOf(
        "enter" to R.string.video_animate_intro,
        "show" to R.string.video_animate_loop,
        "leave" to R.string.video_animate_outro
    )

    /**
     * Page titles in display order; null until the first onDataChanged, when the pager reports
     * zero pages.
     */
    var tabUIData: MutableList<String>? = null

    /**
     * Sorts a copy, so the caller's list is untouched: children with ids 1, 2, 3 become pages in
     * the order 3, 2, 1. Unknown types are dropped, so tabUIData can be shorter than tabs.
     */
    private fun mapToTabUI(tabs: List<CmsTab>) {
        val sortedTabs = tabs.toMutableList()
        if (sortedTabs.size > 1) {
            sortedTabs.sortWith(DescendingTabIdComparator<CmsTab>())
        }

        tabUIData = mutableListOf<String>()
        sortedTabs.forEach {
            if (tabUIMapper.containsKey(it.config.type)) {
                tabUIData!!.add(getString(tabUIMapper[it.config.type]!!))
            }
        }
    }

    override fun configPagerUI() {
        // A non-zero panelViewHeight argument sets the height of both the content and the function
        // panel before the base class lays out the pager; a missing or zero value keeps the
        // layout's own heights.
        arguments?.getInt("panelViewHeight", 0)?.let {
            if (it != 0) {
                binding.content.layoutParams.height = it
                binding.functionPanel.layoutParams.height = it

            }
        }

        super.configPagerUI()

    }

    override fun onLoadData() {
        super.onLoadData()
        viewModel.reloadContour()
    }

    override fun onReloadData() {
        viewModel.reloadContour()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentTime = viewModel.editViewModel.playerViewModel.getCurrentTime()

        view.setOnClickListener {
            dismiss()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        dismiss()
    }

    /**
     * Order: pause at the saved time, record a history entry labelled with the animation string,
     * seek to the same time, then close the panel.
     */
    fun dismiss() {
        viewModel.editViewModel.playerViewModel.pauseAt(currentTime)
        viewModel.editViewModel.historyViewModel.saveHistory(R.string.video_clip_animate)
        viewModel.editViewModel.playerViewModel.seekTo(currentTime)
        dismissFragmentedPanelFragment()
    }

    override fun onConfirm(view: View) {
        dismiss()
    }

    override fun onDataChanged(data: PanelCapability.PanelData) {
        // Only the first top-level tab's children become pages. With no tabs, tabUIData keeps its
        // previous value, but the adapter is still refreshed.
        data.tabs.firstOrNull()?.let{
            mapToTabUI(it.children)
        }
        pagerAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        viewModel.resumePlayback()
    }

    override fun onPause() {
        super.onPause()
        viewModel.pausePlayback()
    }
    override fun getChildFragmentCount(): Int {
        return tabUIData?.size ?: 0
    }

    override fun getIndicatorTitle(position: Int): String {
        // Gives an empty title before any data arrives; otherwise the position indexes tabUIData
        // directly.
        return tabUIData?.get(position) ?: ""
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory? {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Takes the activity-scoped EditViewModel, so this panel reaches the editor's
                // player and history view models.
                val editViewModel = ViewModelProvider(requireActivity()).get(
                    EditViewModel::class.java)
                return VideoPagerFragmentViewModel(editViewModel) as T
            }
        }
    }

    override fun getFragment(position: Int): Fragment {
        // Reverse lookup: compares each mapped resource's localized text with the page title to
        // recover the tab type. If nothing matches, type stays empty and children are matched by
        // name instead.
        val tabUI = tabUIData?.get(position) ?: ""
        if (tabUI == null || tabUI.isEmpty()) throw RuntimeException("Data does not fit in")
        var type = ""
        tabUIMapper.forEach { me ->
            if (this.getString(me.value) == tabUI) {
                type = me.key
            }
        }
        // Searches pageState rather than tabUIData and uses the first matching child of the first
        // top-level tab; no match throws.
        val tab = viewModel.pageState.tabs.firstOrNull()?.children?.filter {
            if (type.isNotEmpty()) it.config.type == type else it.name == tabUI
        }
        if (tab.isNullOrEmpty()) {
            throw RuntimeException("Data does not fit in")
        }
        return EditAnimationContentFragment.newInstance(tab.firstOrNull()!!)
    }
}
