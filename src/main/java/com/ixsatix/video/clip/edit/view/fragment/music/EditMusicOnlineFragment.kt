/*
 * Shows one online music tab inside the editor's music picker. newInstance stores a tab position
 * and a playback time, and onCreate reads them back. onViewCreated then hands the matching list
 * from the shared EditViewModel's musicTabItems to an EditMusicAdapter.
 */
package com.ixsatix.video.clip.edit.view.fragment.music

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class EditMusicOnlineFragment : Fragment() {

    /**
     * Index into musicTabItems; the adapter receives it shifted by one.
     */
    private var position = 0

    private var currentTime = 0L

    private val viewModel by activityViewModels<EditViewModel>()

    /**
     * Bounds-checked lookup: with three tab lists, position 3 or -1 yields an empty list instead
     * of throwing.
     */
    private val items get() = viewModel.audioHelper.musicTabItems.let {
        if (position in 0..it.lastIndex) it[position] else emptyList()
    }

    /**
     * Same forwarding as in the local tab: only an EditMusicSelectFragment parent receives it.
     */
    fun confirm() {
        val parentFragment = parentFragment
        if (parentFragment is EditMusicSelectFragment) {
            parentFragment.confirm()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt("position")
            currentTime = it.getLong("currentTime")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_edit_music, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        // The list is read once here and nothing in this fragment observes later changes. Tab
        // index 0 belongs to the local fragment, so position 0 becomes tab 1.
        val adapter = EditMusicAdapter(requireContext(), this, currentTime,
                viewModel, position + 1, items)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    companion object {

        fun newInstance(position: Int, currentTime: Long) = EditMusicOnlineFragment().apply {
            arguments = Bundle().apply {
                putInt("position", position)
                putLong("currentTime", currentTime)
            }
        }

    }
}
