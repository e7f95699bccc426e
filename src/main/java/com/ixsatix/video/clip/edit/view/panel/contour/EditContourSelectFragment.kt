/*
 * Shows a full-screen, unpinned panel for choosing a contour style for the selected element. On
 * view creation it takes the element from the view model, sizes the panel, wires the buttons and
 * observers, and then calls reloadContour. The loaded state fills the tabs, a pager of
 * EditContourFragment pages and the initial selection. The selection lives in
 * contourViewModel.currentEntity, which the pages share. entityLiveData toggles the clear button,
 * and confirm records history, closes the panel and logs analytics.
 */
package com.ixsatix.video.clip.edit.view.panel.contour

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.capability.ContourCapable
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.PanelNavigator.Companion.config
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentCommonConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.panel.mask.EditPanelTabView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentEditContourSelectBinding
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class EditContourSelectFragment :
		BaseVideoNavigationFragment<EditViewModel, FragmentEditContourSelectBinding>(R.layout.fragment_edit_contour_select) {

	/**
	 * Assigned in onViewCreated; if the view model's element is not ContourCapable, the panel
	 * dismisses itself before this is set.
	 */
	private lateinit var element: ContourCapable

	/**
	 * Zero means no height was passed in, so the activity's panel height is used instead.
	 */
	private var panelViewHeight: Int = 0

	private fun configTabs(tabs: List<CmsTab>) {
		binding.tabView.setViewPager(binding.viewPager)
		binding.tabView.setItems(tabs.mapIndexed { index, tab -> EditPanelTabView.TabModel(index == 0, tab) }.toMutableList())
	}

	/**
	 * Pages are created by index only; each EditContourFragment looks up its own data.
	 */
	private fun configViewPager(data: List<List<CmsEntity>>, tabIndex: Int) = binding.viewPager.run {

		adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
			override fun getCount() = data.size

			override fun getItem(position: Int) = EditContourFragment.create(position)
		}
		setCurrentItem(tabIndex)
	}

	/**
	 * Sets the selection to the entity whose id matches the element's current contour, or null if
	 * no tab holds it.
	 */
	private fun findSelectedItem(items: List<List<CmsEntity>>) {
		viewModel.contourViewModel.currentEntity = items.flatten().firstOrNull { it.id == element.contourId }
	}

	/**
	 * Returns the first tab containing the element's contour, so the pager opens on it; falls back
	 * to tab 0.
	 */
	private fun findTab(items: List<List<CmsEntity>>): Int {
		items.forEachIndexed { index, list ->
			if (list.any { it.id == element.contourId }) {
				return index
			}
		}
		return 0
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		panelViewHeight = arguments?.getInt(PANEL_VIEW_HEIGHT) ?: 0;
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		element = viewModel.elementCoat as? ContourCapable ?: run {
			dismiss()
			return
		}

		// create() passes no height, so the stored value is 0 and the activity's panel height is
		// used.
		binding.panelView.layoutParams.height = if (panelViewHeight == 0) {
			(activity as EditActivity).panelHeight()
		} else {
			panelViewHeight
		}

		binding.confirmButton.setOnClickListener { confirm() }

		// Tapping the root view outside the panel content confirms and closes, just like the
		// confirm button.
		view.setOnClickListener { confirm() }

		binding.clearButton.setOnClickListener {
			viewModel.contourViewModel.currentEntity = null
		}

		binding.retryButton.setOnClickListener { viewModel.contourViewModel.reloadContour() }

		viewModel.contourViewModel.dataStateLiveData.observe(viewLifecycleOwner) {
			binding.loadingView.visibility = if (it.status == Status.Loading) View.VISIBLE else View.GONE
			binding.errorView.visibility = if (it.status == Status.Error) View.VISIBLE else View.GONE

			// Tabs and pager are rebuilt on every Loaded emission, for example after a retry.
			if (it.status == Status.Loaded) {
				findSelectedItem(it.items)
				configTabs(it.tabs)
				configViewPager(it.items, findTab(it.items))
			}
		}

		viewModel.contourViewModel.entityLiveData.observe(viewLifecycleOwner) { entity ->
			if (entity == null) {
				binding.clearButton.visibility = View.GONE
				// Clearing the selection passes null values to updateCapability for this element
				// in a coroutine tied to the view's lifecycle.
				viewLifecycleOwner.lifecycleScope.launch {
					viewModel.contourViewModel.updateCapability(element, null, null)
				}
			} else {
				binding.clearButton.visibility = View.VISIBLE
			}
		}

		// Called after the observers are registered, so the state changes from this load reach
		// them.
		viewModel.contourViewModel.reloadContour()
	}

	private fun confirm() {

		val history = viewModel.history
		// History is recorded before the early returns, so confirming always leaves an undo step.
		history.recordAction(R.string.video_clip_stroke)

		dismiss()

		val coat = element as? ElementCoat ?: return
		val entity = viewModel.contourViewModel.currentEntity ?: return
		val data = viewModel.contourViewModel.dataState
		// The tab is taken from the pager's current page, which may differ from the tab of the
		// chosen entity.
		val tab = data.tabs.getOrNull(binding.viewPager.currentItem) ?: return
		Analytics.trackEvent(
				if (coat.track == Track.Main) "剪辑" else "画中画",
				"描边",
				null,
				entity.id,
				"描边",
				tab.id,
				tab.name
		)
	}

	private fun dismiss() =
			parentFragmentManager.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
					.remove(this)
					.commit()

	companion object {

		private val config = VideoFragmentCommonConfig().apply {
			data = VideoFragmentConfig.Data().apply {
				this.fullscreen = true
				this.pinned = false
			}
		}

		const val PANEL_VIEW_HEIGHT = "panel_view_height"

		fun create(): EditContourSelectFragment {
			return EditContourSelectFragment().also {
				it.config(config)
			}
		}

		fun createWithPanelHeight(panelHeight: Int): EditContourSelectFragment {
			return EditContourSelectFragment().also { fragment ->
				fragment.arguments = Bundle().apply {
					// The panel takes 53% of the given height, rounded; 1000 gives 530.
					putInt(PANEL_VIEW_HEIGHT, (panelHeight * 0.53).roundToInt())
				}
				fragment.config(config)
			}
		}
	}
}
