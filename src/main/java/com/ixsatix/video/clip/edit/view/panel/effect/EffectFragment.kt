/*
 * Hosts one tab of the effect panel. It sizes a horizontal grid to the panel height, fills the
 * grid with that tab's entities through EffectAdapter and records which items scroll into view.
 * The tab position, playback time and panel height arrive as creation arguments and are read back
 * in onViewCreated. Exposed items collect in visibleItems while the view exists and are sent as
 * exposure analytics, without duplicates, when the view is destroyed.
 */
package com.ixsatix.video.clip.edit.view.panel.effect

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.AudioItem
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.Screen
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsModel
import com.ixsatix.video.clip.edit.view.EditExposeRecyclerView
import com.ixsatix.video.clip.edit.view.panel.background.MaterialItemDecoration
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentEffectBinding
import kotlin.math.max

/**
 * @description 特效Fragment
 */
class EffectFragment : Fragment(R.layout.fragment_effect) {

    companion object {
        /**
         * The values travel in the arguments bundle so they survive fragment recreation; the keys
         * must match those read in onViewCreated.
         */
        fun newInstance(position: Int, currentTime: Long, panelHeight: Int): EffectFragment {
            return EffectFragment()
                .apply {
                    arguments = Bundle().also {
                        it.putInt("position", position)
                        it.putLong("currentTime", currentTime)
                        it.putInt("panelHeight", panelHeight)
                    }
                }
        }
    }

    /**
     * Scoped to the activity, so the adapter and the rest of the editor share the same effect
     * state.
     */
    private val viewModel: EditViewModel by activityViewModels()
    private val binding: FragmentEffectBinding by viewBinding(CreateMethod.BIND)

    /**
     * 已经曝光的item记录
     */
    val visibleItems = mutableListOf<AudioItem>()

    /**
     * item大小
     */
    private val itemSize: Int by lazy {
        // Four columns fit the screen width after a 20 dp margin on each side and three 8 dp gaps;
        // a 1080 px screen at 3 px per dp gives (1080 - 120 - 72) / 4 = 222 px.
        val width = Screen.width - DensityUtils.dp2px(20) * 2 - DensityUtils.dp2px(8) * 3
        width / 4
    }

    override fun onDestroyView() {
        // Exposures are sent here once per distinct materialId and title pair, because scrolling
        // back and forth records the same item many times; a null materialId is sent as 0.
        super.onDestroyView()

        // 去除重复曝光数据
        visibleItems.distinctBy { Pair(it.materialId, it.title) }.forEach {
            val businessMode = viewModel.businessMode
            Analytics.videoMaterialExposeClick(
                businessMode,
                it.materialId ?: 0L,
                it.title,
                it.typeValue,
                it.materialType,
                it.tabName,
                "底部面板"
            )
        }
        visibleItems.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments default to 0, which means the first tab, time 0 and a zero panel
        // height.
        val position: Int = arguments?.getInt("position") ?: 0
        val currentTime: Long = arguments?.getLong("currentTime") ?: 0L
        val panelHeight: Int = arguments?.getInt("panelHeight") ?: 0

        // Rows are the space left after 56 dp and 55 dp are removed, divided by itemSize plus the
        // 8 dp gap, with at least 1 row; a 900 px panel at 3 px per dp gives 567 / 246 = 2 rows.
        val height = panelHeight - DensityUtils.dp2px(56) - DensityUtils.dp2px(55)
        val spanCount = max(
            (height) / (itemSize + DensityUtils.dp2px(8)), 1
        )

        // With horizontal orientation, spanCount is the number of rows, so items fill columns and
        // the grid scrolls sideways.
        binding.recyclerView.layoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.HORIZONTAL, false)
        // Without an item animator, the cells refreshed by notifyItemChanged during downloads
        // redraw with no change animation.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.addItemDecoration(MaterialItemDecoration(context, spanCount, DensityUtils.dp2px(8)))

        val item: List<List<CmsEntity>> = viewModel.effectState.tabModelLive.tabItems
        // A tab position outside the list gives an empty grid instead of an index exception.
        val items: List<CmsEntity> = if (position in 0..item.lastIndex) item[position] else listOf()
        binding.recyclerView.adapter = EffectAdapter(this, currentTime, viewModel, itemSize, position, items)
        binding.recyclerView.listener = object : EditExposeRecyclerView.ExposeListener {
            override fun onItemExposed(itemPosition: Int) {
                // itemPosition indexes adapter.items, the same list that was passed to the
                // adapter's constructor.
                val adapter: EffectAdapter = binding.recyclerView.adapter as EffectAdapter
                val item: CmsEntity = adapter.items[itemPosition]
                visibleItems += AudioItem().also {
                    it.materialId = item.id
                    it.title = item.title
                    it.typeValue = (item.model as? CmsModel.CmsEffectModel)?.typeValue
                    it.materialType = "特效"
                    // The tab name is looked up with the same position that selected this tab's
                    // items.
                    it.tabName = viewModel.effectState.tabModelLive.tabs[position].name
                }
            }
        }
    }
}
