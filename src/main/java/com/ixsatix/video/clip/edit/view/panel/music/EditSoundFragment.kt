/*
 * Builds one page of the audio panel: a list of the items in the section at its position in the
 * music panel's data, recording each item as it appears on screen. newInstance stores the page
 * position and current time as arguments and binds a fullscreen, unpinned panel config.
 * createAdapter turns a position and a current time into an EditSoundAdapter that also holds the
 * view model and this fragment.
 */
package com.ixsatix.video.clip.edit.view.panel.music

import android.os.Bundle
import android.view.View

import com.ixsatix.video.R
import com.ixsatix.video.clip.base.AudioItem
import com.ixsatix.video.clip.edit.model.CmsModel
import com.ixsatix.video.clip.edit.view.EditExposeRecyclerView
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentCommonConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.panel.music.adapter.EditBaseAudioAdapter
import com.ixsatix.video.clip.edit.view.panel.music.adapter.EditSoundAdapter
import com.ixsatix.video.databinding.FragmentEditMusicBinding

class EditSoundFragment : EditBaseAudioFragment<FragmentEditMusicBinding>(R.layout.fragment_edit_music) {
    companion object {
        fun newInstance(position: Int, currentTime: Long): EditSoundFragment {
            val config = VideoFragmentCommonConfig()
            config.data = VideoFragmentConfig.Data().apply {
                fullscreen = true
                pinned = false
            }
            val fragment = EditSoundFragment()
            fragment.arguments = Bundle().apply {
                putInt("position", position)
                putLong("currentTime", currentTime)
            }
            PanelNavigator.FragmentConfigHelper.bindConfig(fragment, config)

            return fragment
        }
    }

    override fun createAdapter(position: Int, currentTime: Long): EditBaseAudioAdapter {
        val data = viewModel.panel().musicPanel().data()
        return EditSoundAdapter(
                this,
                currentTime,
                viewModel,
                position,
                if (position >= data.sections().size) mutableListOf() else data.sections()[position]
        )
    }

    /**
     * Left empty; EditSoundSelectFragment reloads the music panel data when its view is created.
     */
    override fun onLoadData() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView(binding.recyclerView)
        binding.recyclerView.setListener(object : EditExposeRecyclerView.ExposeListener {
            // Each exposed position adds an AudioItem to visibleItems. It carries the item's id
            // and title, a source id only when the model is a CmsModel.CmsModelSource (otherwise
            // null), a fixed type label, and the name of the tab at tabPosition.
            override fun onItemExposed(position: Int) {
                val adapter = binding.recyclerView.adapter as EditSoundAdapter
                val item = adapter.items[position]
                visibleItems.add(AudioItem().apply {
                    setId(item.id)
                    setTitle(item.title)
                    setSourceId((item.model as? CmsModel.CmsModelSource)?.sourceId())
                    setType("剪辑_音效")
                    setCategory(viewModel.panel().musicPanel().data().tabs()[tabPosition].name)
                })
            }
        })
    }
}
