/*
 * Base for audio list tabs. initRecyclerView reads the tab position and current time from the
 * fragment arguments and passes them to the subclass's createAdapter. Items that subclasses add to
 * visibleItems are reported to Analytics when the view is destroyed.
 */
package com.ixsatix.video.clip.edit.view.panel.music

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.ixsatix.video.clip.base.AudioItem
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.edit.view.base.BaseVideoLazyFragment
import com.ixsatix.video.clip.edit.view.panel.music.adapter.EditBaseAudioAdapter
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics

abstract class EditBaseAudioFragment<Binding : ViewBinding>(layoutId: Int) : BaseVideoLazyFragment<EditViewModel, Binding>(layoutId) {

    companion object {
        const val TAG_POSITION = "position"
        const val TAG_CURRENT_TIME = "currentTime"
    }

    /**
     * The mode is read once on first use and falls back to NORMAL when the value is null, so later
     * mode changes are not seen.
     */
    private val mode: BusinessMode by lazy { viewModel?.getBusinessMode()!!.value ?: BusinessMode.NORMAL }
    /**
     * This list may collect the same item many times; duplicates are removed only when reporting.
     */
    val visibleItems = mutableListOf<AudioItem>()

    var currentTime = 0L
    var tabPosition = 0

    abstract fun createAdapter(position: Int, currentTime: Long): EditBaseAudioAdapter?

    fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // With no item animator, item updates redraw without change animations.
        recyclerView.itemAnimator = null
        // Missing arguments give position 0 and time 0.
        tabPosition = (arguments?.getInt(TAG_POSITION) ?: 0)
        currentTime = arguments?.getLong(TAG_CURRENT_TIME) ?: 0L
        // A null adapter leaves the RecyclerView's current adapter in place.
        createAdapter(tabPosition, currentTime)?.let {
            recyclerView.adapter = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Report each shown item once, deduplicated by id and name
        visibleItems.distinctBy { Pair(it.id, it.name) }.forEach {
            // An item with a null id is reported with id 0.
            Analytics.videoMaterialExposeClick(viewModel.getCurrentMode(), it.id ?: 0L, it.name, it.tag, it.source, it.channel, "底部面板")
        }
        visibleItems.clear()
    }

    fun getMode(): BusinessMode {
        return mode
    }
}
