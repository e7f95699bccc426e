/*
 * Shows a bottom panel where the user picks a mask for the current element. On view creation it
 * takes the activity's current coat as a MaskCapability, wires the buttons, registers observers
 * and then asks the mask view model to reload. When a loaded state arrives, it resolves the
 * selected entity, builds the tabs, and opens a pager of EditMaskFragment pages on the tab holding
 * that selection. Entity changes drive the clear button and can reset the element's mask to null.
 * Confirming records history, removes the panel and reports analytics.
 */
package com.ixsatix.video.clip.edit.view.panel.mask

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.capability.MaskCapability
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentEditMaskSelectBinding
import kotlinx.coroutines.launch

class EditMaskSelectFragment : Fragment(R.layout.fragment_edit_mask_select) {

    private val viewModel by activityViewModels<EditViewModel>()
    private val binding by viewBinding<FragmentEditMaskSelectBinding>(CreateMethod.BIND)
    /**
     * Assigned in onViewCreated before any listener or observer reads it. If the coat lacks the
     * capability, the panel dismisses and this stays unset.
     */
    private lateinit var element: MaskCapability

    private fun configTabs(tabs: List<CmsTab>) {
        binding.tabView.viewPager = binding.viewPager
        // Only the first tab starts marked, whatever page the pager later opens on.
        binding.tabView.items = tabs.mapIndexed { index, item -> EditPanelTabView.TabModel(index == 0, item) }.toMutableList()
    }

    private fun configViewPager(data: List<List<CmsEntity>>, tabIndex: Int) {
        // Pages get only their index; data is used here just for the count. Only the visible page
        // is resumed.
        binding.viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = data.size

            override fun getItem(position: Int) = EditMaskFragment.newInstance(position)
        }
        binding.viewPager.currentItem = tabIndex
    }

    private fun confirm() {
        // History is recorded before removal, so it is kept even when no analytics report follows.
        viewModel.historyViewModel.record(R.string.video_clip_shape)
        dismiss()
        (element as? ElementCoat)?.let { element ->
            viewModel.maskViewModel.currentEntity?.let { entity ->
                val tabs = viewModel.maskViewModel.maskState.tabs
                // The category is looked up by pager position, so tabs and items must share one
                // order. If there is no matching tab, the report is skipped.
                val category = tabs.getOrNull(binding.viewPager.currentItem)
                if (category != null) {
                    // The first label depends on whether the element sits on the main track.
                    Analytics.report(
                        if (element.track == Track.Main) "剪辑" else "画中画",
                        "容器",
                        null,
                        entity.id,
                        "容器",
                        category.id,
                        category.name,
                    )
                }
            }
        }
    }

    private fun dismiss() {
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this)
            .commit()
    }

    private fun findSelectedItem(items: List<List<CmsEntity>>) {
        // This is null when no entity carries the selected id, for example a custom mask with no
        // selected id.
        viewModel.maskViewModel.currentEntity = items.flatten().find { it.id == element.selectedId }
    }

    private fun findTab(items: List<List<CmsEntity>>): Int {
        // Example: a selected id found in the third list gives 2. An id that is not found gives
        // -1, which is clamped to 0 so the first tab opens.
        return items.indexOfFirst { list -> list.any { it.id == element.selectedId } }.coerceAtLeast(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentCoat = viewModel.currentCoat as? MaskCapability
        if (currentCoat == null) {
            dismiss()
            return
        }
        element = currentCoat
        // Assumes the host context is EditActivity, and sizes the panel to its panelHeight.
        binding.panelView.layoutParams.height = (context as EditActivity).panelHeight
        binding.confirmButton.setOnClickListener { confirm() }
        // Tapping outside the panel also confirms.
        view.setOnClickListener { confirm() }
        binding.clearButton.setOnClickListener {
            val mask = element.mask
            // When an entity or selected id exists, or no mask is set, only the current entity is
            // cleared. Otherwise the element holds just a custom mask, which is removed right
            // away.
            if (viewModel.maskViewModel.currentEntity != null || element.selectedId != null || mask.isNullOrEmpty()) {
                viewModel.maskViewModel.currentEntity = null
            } else {
                // Only a custom mask is set: remove it from the element directly
                lifecycleScope.launch {
                    viewModel.maskViewModel.update(element, null, null)
                }
            }
        }
        binding.retryButton.setOnClickListener {
            viewModel.maskViewModel.reload()
        }

        viewModel.maskViewModel.maskStateLiveData.observe(viewLifecycleOwner) { data ->
            binding.loadingView.isVisible = data.status == Status.Loading
            binding.errorView.isVisible = data.status == Status.Error
            // Loading and Error only toggle views, while each Loaded emission rebuilds the tabs
            // and the pager.
            if (data.status == Status.Loaded) {
                findSelectedItem(data.items)
                configTabs(data.tabs)
                configViewPager(data.items, findTab(data.items))
            }
        }

        viewModel.maskViewModel.entityLiveData.observe(viewLifecycleOwner) {
            if (it == null) {
                // With no entity, a custom mask without a selected id keeps the clear button. In
                // every other case the button hides and the element's mask is set to null.
                if (element.selectedId == null && !element.mask.isNullOrEmpty()) {
                    binding.clearButton.isVisible = true
                } else {
                    binding.clearButton.isVisible = false
                    lifecycleScope.launch {
                        viewModel.maskViewModel.update(element, null, null)
                    }
                }
            } else {
                binding.clearButton.isVisible = true
            }
        }

        // Runs after the observers are attached, so they receive the resulting states.
        viewModel.maskViewModel.reload()
    }

    companion object {
        fun create() = EditMaskSelectFragment()
    }
}
