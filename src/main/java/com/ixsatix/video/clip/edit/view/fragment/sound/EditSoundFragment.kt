/*
 * Hosts the list for one sound tab inside the sound picker. create stores the tab index and editor
 * time in the arguments, onCreate reads them back, and onViewCreated builds an EditSoundAdapter
 * over that tab's entries from the shared activity-scoped EditViewModel. The adapter calls
 * confirm, which is passed on to the parent EditSoundSelectFragment.
 */
package com.ixsatix.video.clip.edit.view.fragment.sound

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class EditSoundFragment : Fragment() {

    private var position: Int = 0
    private var currentTime: Long = 0L

    private val viewModel by activityViewModels<EditViewModel>()

    /**
     * An index outside soundTabItems gives an empty list instead of throwing; it is read once,
     * when the adapter is built.
     */
    private val items: List<CmsEntity>
        get() {
            val list = viewModel.audioHelper.soundTabItems
            return if (position in 0..list.lastIndex) list[position] else emptyList()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments, the tab index and the time both stay 0.
        arguments?.apply {
            position = getInt("position")
            currentTime = getLong("currentTime")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_edit_music, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(context)
        // Rows are updated often through notifyItemChanged; with no animator they redraw without
        // change animations.
        recyclerView.itemAnimator = null
        // The fragment is passed as lifecycle owner so observers follow its lifecycle and the
        // adapter's cast back to EditSoundFragment for confirm succeeds.
        recyclerView.adapter = EditSoundAdapter(requireContext(), this, currentTime, viewModel, position + 1, items)
    }

    /**
     * Does nothing when the parent is not an EditSoundSelectFragment.
     */
    fun confirm() {
        (parentFragment as? EditSoundSelectFragment)?.confirm()
    }

    companion object {
        /**
         * The argument keys must match those read in onCreate.
         */
        fun create(position: Int, currentTime: Long): EditSoundFragment {
            val fragment = EditSoundFragment()

            fragment.arguments = Bundle().apply {
                putInt("position", position)
                putLong("currentTime", currentTime)
            }

            return fragment
        }
    }
}
