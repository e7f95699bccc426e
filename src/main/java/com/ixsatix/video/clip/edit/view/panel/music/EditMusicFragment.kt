/*
 * Shows the entries of one music tab as a list inside the music panel. The factory stores the tab
 * position and playback time as fragment arguments and applies a fullscreen, unpinned panel
 * config. createAdapter selects that tab's entries from the music capability's current data.
 * onViewCreated sets up the recycler view and turns every exposed row into an AudioItem, which it
 * appends to visibleItems together with the current tab's name.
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
import com.ixsatix.video.clip.edit.view.panel.music.adapter.EditMusicAdapter
import com.ixsatix.video.databinding.FragmentEditMusicBinding

/**
 * 音乐面板的音乐 tab 页面
 */
class EditMusicFragment: EditBaseAudioFragment<FragmentEditMusicBinding>(R.layout.fragment_edit_music) {

    companion object Factory {
        /**
         * The values go into the arguments Bundle under the keys "position" and "currentTime"
         * rather than into constructor parameters, because Android recreates fragments through the
         * no-argument constructor.
         */
        fun newInstance(
                position: Int,
                currentTime: Long
        ): EditMusicFragment {

            val defaultFragmentConfig = VideoFragmentCommonConfig()
            defaultFragmentConfig.data = VideoFragmentConfig.Data().apply {
                fullscreen = true
                pinned = false
            }

            return EditMusicFragment().apply {
                val arg = Bundle().apply {
                    putInt("position", position)
                    putLong("currentTime", currentTime)
                }
                arguments = arg
                PanelNavigator.applyConfig(this, defaultFragmentConfig)
            }
        }
    }


    override fun createAdapter(position: Int, currentTime: Long): EditBaseAudioAdapter {

        // A position past the last list falls back to an empty list instead of throwing. For
        // example, position 3 with three lists (indices 0–2) yields an empty adapter.
        val items = if (position >= viewModel.panelCapabilities().musicCapability().currentData().items().size) {
            mutableListOf()
        } else {
            viewModel.panelCapabilities().musicCapability().currentData().items()[position]
        }

        return EditMusicAdapter(viewLifecycleOwner, currentTime, viewModel, position, items, mode)
    }

    override fun onLoadData() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecyclerView(binding.recyclerView)

        // 记录曝光的音乐条目
        binding.recyclerView.listener = object: EditExposeRecyclerView.ExposeListener {
            override fun onItemExposed(position: Int) {
                // The cast assumes the list's adapter is the EditMusicAdapter built by
                // createAdapter. Any other adapter type would throw ClassCastException here.
                val adapter = (binding.recyclerView.adapter as EditMusicAdapter)

                val item = adapter.items[position]
                visibleItems.add(
                        AudioItem().apply {
                            audioId = item.id
                            title = item.title
                            processId = (item.model as? CmsModel.CmsModelSource)?.processId
                            module = "剪辑_音乐"
                            // The tab name is looked up with tabPosition against the tabs current
                            // at exposure time, not the tabs present when the fragment was
                            // created.
                            tabName = viewModel.panelCapabilities().musicCapability().currentData().tabs()[tabPosition].name
                        }
                )
            }
        }

    }



}
