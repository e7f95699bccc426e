/*
 * Hosts one filter tab, whose index arrives through the fragment arguments, and lists that tab's
 * group from filterHelper.groups in a horizontal RecyclerView driven by FilterAdapter. It also
 * watches the shared selection and scrolls to the selected item when that item belongs to this
 * tab.
 */
package com.ixsatix.video.clip.edit.view.fragment.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.module.ttxs.imageedit.view.HorizontalSpaceItemDecoration
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.CenterLinearLayoutManager
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels

//滤镜 tab
class FilterFragment : Fragment() {

    /**
     * Index into filterHelper.groups and filterHelper.tabs. It stays 0 when no arguments are set.
     */
    private var position: Int = 0
    private val viewModel by activityViewModels<EditViewModel>()

    companion object {
        // Stores the tab index under "position", and onCreate reads it back from there.
        fun newInstance(position: Int): FilterFragment {
            val fragment = FilterFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun getItems(): List<CmsEntity> {
        val items = viewModel.filterHelper.groups
        // An index outside the groups list yields an empty tab instead of throwing.
        return if (position in 0..items.lastIndex) {
            items[position]
        } else {
            emptyList()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            this.position = bundle.getInt("position")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //init the recycler view
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = CenterLinearLayoutManager(
            requireContext(),
            RecyclerView.HORIZONTAL,
            false
        )
        // With no item animator, the frequent notifyItemChanged calls for download progress redraw
        // rows without change animations.
        recyclerView.itemAnimator = null
        recyclerView.setHasFixedSize(true)
        val space = dpToPixels(20)
        val internal = dpToPixels(8)
        recyclerView.addItemDecoration(HorizontalSpaceItemDecoration(space, internal))
        // The tab index is passed on so that click analytics can name this tab.
        recyclerView.adapter = FilterAdapter(this, viewModel, getItems(), position)
        viewModel.filterHelper.selectedLiveData.observe(viewLifecycleOwner, Observer {
            // Selections from other tabs give -1 here and cause no scroll.
            val targetIndex = getItems().indexOf(it)
            if (targetIndex >= 0) {
                requireView().findViewById<RecyclerView>(R.id.recyclerView)
                    .smoothScrollToPosition(targetIndex)
            }
        })
    }
}
