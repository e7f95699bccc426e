/*
 * Shows one tab of online background materials as a horizontal grid, reading that tab's entities
 * from the EditViewModel shared with the activity. newInstance stores the tab index and an entity
 * id as arguments, and onCreate reads them back before the view is built. onViewCreated sizes the
 * grid to the container height, scrolls to the given entity and redraws the adapter whenever the
 * background coat changes. Items the recycler view reports as exposed are collected and sent to
 * analytics once each when the view is destroyed.
 */
package com.ixsatix.video.clip.edit.view.panel.background

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.AudioItem
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.Screen
import com.ixsatix.video.clip.edit.coat.background.BackgroundCoat
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsModel
import com.ixsatix.video.clip.edit.view.EditExposeRecyclerView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentBackgroundOnlineBinding
import kotlin.math.max

/** 在线背景列表 */
internal class BackgroundOnlineFragment : Fragment(R.layout.fragment_background_online) {

    private val viewModel by activityViewModels<EditViewModel>()
    private val binding by viewBinding<FragmentBackgroundOnlineBinding>(CreateMethod.BIND)
    private val _visibleItems = mutableListOf<AudioItem>()
    private var tabIndex = 0
    /**
     * Stays -1 when the fragment has no arguments.
     */
    private var entityId = -1L

    /**
     * Four cells span the screen width minus 20dp side margins and three 8dp gaps, e.g. a 1080px
     * screen at density 3 gives (1080 - 120 - 72) / 4 = 222px.
     */
    private val itemSize: Int by lazy {
        (Screen.width - (DensityUtils.dp2px(20) * 2) - (DensityUtils.dp2px(8) * 3)) / 4
    }

    val visibleItems: List<AudioItem>
        get() = _visibleItems

    companion object {
        fun newInstance(tabIndex: Int, entityId: Long) =
            BackgroundOnlineFragment().apply {
                arguments = Bundle().apply {
                    putInt("tabIndex", tabIndex)
                    putLong("entityId", entityId)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            tabIndex = it.getInt("tabIndex")
            entityId = it.getLong("entityId")
        }
    }

    /**
     * Gives an empty list when tabIndex is past the loaded tabs.
     */
    private fun getItems(): List<CmsEntity> =
        viewModel.backgroundSource.onlineData.entities.getOrElse(tabIndex) { emptyList() }

    override fun onDestroyView() {
        super.onDestroyView()
        // The same item can be exposed many times while scrolling, so items are reduced by id and
        // title and each is reported once; a missing id is sent as 0.
        val uniqueItems = visibleItems.distinctBy { Pair(it.id, it.title) }
        uniqueItems.forEach {
            Analytics.videoMaterialExposeClick(
                viewModel.businessMode, it.id ?: 0, it.title, it.materialInfo, it.category, it.tabName, "底部面板"
            )
        }
        _visibleItems.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In a horizontal grid the span count is the number of rows: parent height over cell plus
        // gap, at least 1, e.g. 700px / (222 + 24) gives 2.
        val columns = max((view.parent as ViewGroup).height / (itemSize + DensityUtils.dp2px(8)), 1)
        binding.recyclerView.layoutManager =
            GridLayoutManager(context, columns, RecyclerView.HORIZONTAL, false)
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.addItemDecoration(
            MaterialItemDecoration(context, columns, DensityUtils.dp2px(8))
        )
        val entity = getItems().firstOrNull { it.id == entityId }
        // Brings the entity passed to newInstance into view.
        binding.recyclerView.scrollToPosition(getItems().indexOf(entity))
        val adapter = EditBackgroundAdapter(this, viewModel, itemSize, getItems(), tabIndex)
        binding.recyclerView.adapter = adapter
        viewModel.coatState.background
            .observe(viewLifecycleOwner, AdapterRefreshObserver(adapter))
        binding.recyclerView.setListener(object : EditExposeRecyclerView.ExposeListener {
            override fun onItemExposed(position: Int) {
                // position indexes the same tab list that the adapter was given.
                val item = getItems()[position]
                _visibleItems.add(AudioItem().apply {
                    id = item.id
                    title = item.title
                    materialInfo = (item.model as? CmsModel.Material)?.materialInfo
                    category = "背景"
                    // tabs is indexed directly, unlike getItems, so tabIndex must be within the
                    // tabs list.
                    tabName = viewModel.backgroundSource.onlineData.tabs[tabIndex].name
                })
            }
        })
    }

    private class AdapterRefreshObserver(
        private val adapter: EditBackgroundAdapter
    ) : Observer<BackgroundCoat> {
        override fun onChanged(coat: BackgroundCoat) {
            // Every background change redraws all cells rather than a single position.
            adapter.notifyDataSetChanged()
        }
    }
}
