/*
 * Hosts one tab of the filter panel, reading its tab index from arguments and listing that tab's
 * entities from the activity-scoped EditViewModel's filter panel. It builds an EditFilterAdapter
 * and scrolls to the entity currently selected. Exposed rows are gathered in visibleItems through
 * the recycler's expose listener. When the view is destroyed, each distinct item is reported once
 * to analytics. The current element must be FilterCapable, otherwise the list stays empty.
 */
package com.ixsatix.video.clip.edit.view.panel.filter

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.ixsatix.module.ttxs.imageedit.view.HorizontalSpaceItemDecoration
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.AudioItem
import com.ixsatix.video.clip.base.CenterLinearLayoutManager
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.coat.element.capability.FilterCapable
import com.ixsatix.video.clip.edit.model.CmsModel
import com.ixsatix.video.clip.edit.view.EditExposeRecyclerView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentEditFilterBinding

class EditFilterFragment : Fragment(R.layout.fragment_edit_filter) {

  companion object {
    /**
     * Keeps the tab index in arguments so it is restored after recreation; onCreate reads it back,
     * and 0 is used when it is missing.
     */
    fun newInstance(tabPosition: Int): EditFilterFragment {
      return EditFilterFragment().apply {
        arguments = Bundle().apply {
          putInt("tabPosition", tabPosition)
        }
      }
    }
  }

  /**
   * Activity scope shares the same EditViewModel, and so the same filter panel state, across all
   * tab fragments.
   */
  private val viewModel: EditViewModel by activityViewModels()
  private val binding: FragmentEditFilterBinding by viewBinding(CreateMethod.BIND)

  private var tabPosition = 0

  /**
   * Can hold the same item many times as rows scroll in and out; duplicates are removed only when
   * reporting.
   */
  val visibleItems: MutableList<AudioItem> = mutableListOf()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      tabPosition = it.getInt("tabPosition")
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()

    // Items with equal id and title collapse to one, so a row exposed three times gives a single
    // event.
    visibleItems.distinctBy {
      it.id to it.title
    }.forEach {
      Analytics.videoMaterialExposeClick(viewModel.businessMode(), it.id ?: 0L, it.title, it.url, it.category, it.tabName, "属性面板")
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Returning here leaves the recycler without an adapter.
    val element = viewModel.currentElement() as? FilterCapable ?: return

    binding.recyclerView.apply {
      layoutManager = CenterLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
      // With no item animator, the frequent notifyItemChanged calls from download progress rebind
      // without change animations.
      itemAnimator = null
      setHasFixedSize(true)
      addItemDecoration(HorizontalSpaceItemDecoration(DensityUtils.dpToPx(20), DensityUtils.dpToPx(8)))
    }

    // tabPosition must be a valid index into the panel's tab lists.
    val data = viewModel.filterPanel().tabGroup().tabLists()[tabPosition]
    binding.recyclerView.adapter = EditFilterAdapter(this, element, viewModel.businessMode(), viewModel.filterPanel(), data, tabPosition)

    // The index is -1 when the selected entity belongs to another tab, and then no scroll happens.
    val position = data.indexOf(viewModel.filterPanel().selectedEntity())
    if (position >= 0) {
      binding.recyclerView.smoothScrollToPosition(position)
    }

    binding.recyclerView.setListener(object : EditExposeRecyclerView.ExposeListener {
      override fun onItemExposed(position: Int) {
        // The exposed position indexes the adapter's items list; the URL is filled only when the
        // model is a CmsFilterModel.
        val entity = (binding.recyclerView.adapter as EditFilterAdapter).items[position]
        visibleItems.add(AudioItem().apply {
          id = entity.id
          title = entity.title
          url = (entity.model as? CmsModel.CmsFilterModel)?.url
          category = "剪辑_滤镜"
          tabName = viewModel.filterPanel().tabGroup().tabs()[tabPosition].name
        })
      }
    })
  }
}
