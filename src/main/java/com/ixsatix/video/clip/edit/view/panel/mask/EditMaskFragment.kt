/*
 * Hosts the mask grid for a single tab, whose index comes from the fragment arguments. The tile
 * size is computed from the screen width, and the list, view model and edited element are wired to
 * an EditMaskAdapter. The recycler view reports which positions became visible. These are
 * collected while the view lives and sent as exposure analytics when the view is destroyed.
 */
package com.ixsatix.video.clip.edit.view.panel.mask

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.ixsatix.video.clip.base.AudioItem
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.Screen
import com.ixsatix.video.clip.edit.coat.element.capability.MaskCapability
import com.ixsatix.video.clip.edit.model.CmsModel
import com.ixsatix.video.clip.edit.view.EditExposeRecyclerView
import com.ixsatix.video.clip.edit.view.panel.contour.EditContourItemDecoration
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentEditMaskBinding
import com.ixsatix.video.R

class EditMaskFragment : Fragment(R.layout.fragment_edit_mask) {

    private val binding by viewBinding<FragmentEditMaskBinding>(CreateMethod.BIND)

    private val viewModel by activityViewModels<EditViewModel>()

    /**
     * May hold the same item many times, because each exposure is appended. It is deduplicated
     * only when reported.
     */
    val visibleItems: MutableList<AudioItem> = mutableListOf()
    private var tabPosition = 0

    companion object {

        /**
         * The argument key must match the one read in onCreate. Without arguments the tab defaults
         * to 0.
         */
        fun newInstance(position: Int): EditMaskFragment {
            val fragment = EditMaskFragment()

            val bundle = Bundle()
            bundle.putInt("tabPosition", position)
            fragment.arguments = bundle
            return fragment
        }

        const val ITEM_PADDING = 16f
        const val ITEM_WIDTH = 72f
        val LIST_PADDING = DensityUtils.dp(20)
    }

    val ratio = ITEM_PADDING / ITEM_WIDTH
    /**
     * Four columns with three gaps, each gap being itemSize × ratio, must fill the width less both
     * side paddings. With ratio 16/72 ≈ 0.222 the divisor is 4.667, so an available width of 1000
     * gives tiles of about 214.3 and gaps of about 47.6.
     */
    private val itemSize by lazy {
        ((Screen.width - LIST_PADDING * 2) / (4 + 3 * ratio))
    }
    private val itemSpacing by lazy {
        (itemSize * ratio)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            tabPosition = it.getInt("tabPosition")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Items with the same id and title are reported once; a null id is sent as 0.
        visibleItems.distinctBy {
            Pair(it.id, it.title)
        }.forEach {
            Analytics.videoMaterialExposeClick(
                businessMode = viewModel.businessMode,
                id = it.id ?: 0,
                title = it.title,
                url = it.url,
                source = it.source,
                tabName = it.tabName,
                searchSource = "属性面板",
            )
        }
        visibleItems.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the edited element has no mask capability, the list is never set up.
        val element = viewModel.elementCoat as? MaskCapability ?: return
        binding.recyclerView.layoutManager = GridLayoutManager(context, 4)
        // With no item animator, frequent progress updates through notifyItemChanged redraw
        // without change animations.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.addItemDecoration(EditContourItemDecoration(requireContext(), 4, itemSpacing.toInt()))
        // This list object is passed to the adapter as its data, and the exposure listener indexes
        // into it too, so positions match.
        val entities = viewModel.maskViewModel.maskState.entities[tabPosition]
        binding.recyclerView.adapter = EditMaskAdapter(
            viewLifecycleOwner,
            element,
            viewModel.businessMode,
            viewModel.maskViewModel,
            itemSize.toInt(),
            entities,
            this.tabPosition
        )
        // Scrolls to the mask already applied, if it is in this tab.
        val index = entities.indexOf(viewModel.maskViewModel.currentEntity)
        if (index >= 0) {
            binding.recyclerView.smoothScrollToPosition(index)
        }
        binding.recyclerView.listener = object : EditExposeRecyclerView.ExposeListener {
            override fun onItemExposed(position: Int) {
                val item = entities[position]
                visibleItems.add(AudioItem().apply {
                    id = item.id
                    title = item.title
                    url = (item.model as? CmsModel.Material)?.url
                    source = "容器"
                    tabName = viewModel.maskViewModel.maskState.tabs[tabPosition].name
                })
            }
        }
    }
}
