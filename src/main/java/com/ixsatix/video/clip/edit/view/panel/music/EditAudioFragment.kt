/*
 * A full-screen, pinned panel with three audio tabs (local audio, music library, sound effects)
 * that shows one child fragment at a time in a shared container and slides a highlight view under
 * the chosen tab. On open it looks at the currently selected music to decide which tab and sub-tab
 * to start on. Closing the panel, whether by back press, the close button, a tap on the root view,
 * or a dismiss task from the music view model, resets the music view model and can undo a pending
 * music choice by restoring the earlier music or removing the new one. Tab indices 0, 1 and 2 are
 * shared by the view tags, the child-fragment switch and the highlight offset.
 */
package com.ixsatix.video.clip.edit.view.panel.music

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.lifecycle.Observer

import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.edit.service.DownloadService
import com.ixsatix.video.clip.edit.view.base.BaseVideoLazyFragment
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentCommonConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.base.ext.dismissPanel
import com.ixsatix.video.clip.edit.view.base.ext.getProperty
import com.ixsatix.video.clip.edit.view.base.ext.setProperty
import com.ixsatix.video.clip.edit.view.base.ext.showChildFragment
import com.ixsatix.video.clip.edit.view.panel.music.adapter.localPath
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.EditMusicViewModel
import com.ixsatix.video.databinding.FragmentEditAudioBinding

class EditAudioFragment : BaseVideoLazyFragment<EditViewModel, FragmentEditAudioBinding>(R.layout.fragment_edit_audio) {

    /**
     * Tab index last shown; it starts at the music tab and is overwritten by every showFragment
     * call.
     */
    private var currentPosition = 1

    private val decelerateInterpolator by lazy { DecelerateInterpolator() }

    override fun onBackPressed() {
        super.onBackPressed()
        dismissAndRemove(true)
    }

    /**
     * Stops any running music job, pauses playback and clears the music selection once the panel
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.musicViewModel.cancelJob()
        viewModel.playerViewModel.pauseAt()
        viewModel.musicViewModel.clearSelection()
    }

    override fun onLoadData() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Used by both the root view and the close icon, so a tap outside the content also closes
        // and reverts any pending music.
        val dismissListener = View.OnClickListener {
            // 优点流氓，无关音乐选择是否被Remove。都要Remove。
            dismissAndRemove(true)
        }
        view.setOnClickListener(dismissListener)
        binding.closedIv.setOnClickListener(dismissListener)
        // Each tab view carries its index as its tag; the currently selected tab is ignored so its
        // fragment is not shown again.
        val clickListener = View.OnClickListener {
            if (it.isSelected) {
                return@OnClickListener
            }
            showFragment(it.tag as Int, 0)
        }

        binding.myAudioTv.setOnClickListener(clickListener)
        binding.myAudioTv.tag = POSITION_AUDIO_LOCAL_FRAGMENT
        binding.musicTv.setOnClickListener(clickListener)
        binding.musicTv.tag = POSITION_MUSIC_SELECT_FRAGMENT
        binding.soundTv.setOnClickListener(clickListener)
        binding.soundTv.tag = POSITION_SOUND_SELECT_FRAGMENT

        viewModel.musicViewModel.dismissTask.observe(
            viewLifecycleOwner,
            Observer<EditMusicViewModel.DismissTask> {
                // A null task is ignored.
                when (it ?: return@Observer) {
                    EditMusicViewModel.DismissTask.ONLY_CLOSED -> {
                        dismissAndRemove(false)
                    }
                    EditMusicViewModel.DismissTask.REMOVE_MUSIC_AND_CLOSED -> {
                        dismissAndRemove(true)
                    }
                    EditMusicViewModel.DismissTask.ONLY_REMOVE_MUSIC -> {
                        removeMusic()
                    }
                }
            }
        )
        // The sound-effects tab is visible only in NORMAL business mode.
        viewModel.businessMode.observe(
            viewLifecycleOwner,
            Observer {
                when (it) {
                    BusinessMode.NORMAL -> {
                        binding.soundTv.visibility = View.VISIBLE
                    }
                    else -> {
                        binding.soundTv.visibility = View.GONE
                    }
                }
            }
        )
        // Opens on the tab, and the sub-tab in the music list, that match the music already
        // selected.
        val searchPosition = findSelectedIndex()
        showFragment(searchPosition.first, searchPosition.second)
    }

    /**
     * The music view model is reset before any pending music is removed, and the panel is
     * dismissed last.
     */
    private fun dismissAndRemove(isRemoveMusic: Boolean) {
        viewModel.musicViewModel.reset()
        if (isRemoveMusic) {
            removeMusic()
        }
        dismissPanel()
    }

    /**
     * Does nothing when no music is pending. When earlier music exists the pending coat is swapped
     * back to it; otherwise the pending coat is removed and no coat stays selected.
     */
    private fun removeMusic() {
        val newMusic = viewModel.musicViewModel.pendingMusic ?: return
        val orignalMusic = viewModel.musicViewModel.selectedMusic
        viewModel.musicViewModel.pendingMusic = null
        viewModel.musicViewModel.selectedEntity = null
        if (orignalMusic != null) {
            viewModel.coatController.replaceCoat(newMusic, orignalMusic)
        } else {
            viewModel.coatController.removeCoat(newMusic)
            viewModel.selectCoat(null)
        }
    }

    private fun showFragment(position: Int, subTabIndex: Int) {
        // The animation is posted so it runs after layout, when musicTv has a measured width; any
        // exception it throws is swallowed.
        binding.musicTv.post(
            object : Runnable {
                override fun run() {
                    try {
                        // 动画异常可以忽略
                        showAnimator(position)
                    } catch (e: Exception) {
                    }
                    this@EditAudioFragment.currentPosition = position
                }
            }
        )
        when (position) {
            POSITION_AUDIO_LOCAL_FRAGMENT -> {
                showEditAudioLocalFragment()
            }
            POSITION_MUSIC_SELECT_FRAGMENT -> {
                showEditMusicSelectFragment(subTabIndex)
            }
            POSITION_SOUND_SELECT_FRAGMENT -> {
                showEditSoundSelectFragment()
            }
            else -> {
            }
        }
    }

    /**
     * Marks only this tab selected. When the property lookup's first value is true, null is passed
     * and showChildFragment is asked to show the fragment under this tag; otherwise a new instance
     * is created starting at the player's current time.
     */
    private fun showEditAudioLocalFragment() {
        binding.myAudioTv.isSelected = true
        binding.soundTv.isSelected = false
        binding.musicTv.isSelected = false

        if (this.getProperty<Boolean>("EditLocalAudioFragment").first) {
            this.showChildFragment(null, "EditLocalAudioFragment", 0, 0, binding.fragmentLayout.id)
        } else {
            val mask = EditLocalAudioFragment.newInstance(viewModel.playerViewModel.currentTime)
            this.showChildFragment(mask, "EditLocalAudioFragment", 0, 0, binding.fragmentLayout.id)
        }
    }

    /**
     * Same pattern as the local tab; subTabIndex only reaches a freshly created fragment.
     */
    private fun showEditMusicSelectFragment(subTabIndex: Int = 0) {
        binding.myAudioTv.isSelected = false
        binding.soundTv.isSelected = false
        binding.musicTv.isSelected = true

        if (this.getProperty<Boolean>("EditMusicSelectFragment").first) {
            this.showChildFragment(null, "EditMusicSelectFragment", 0, 0, binding.fragmentLayout.id)
        } else {
            val mask = EditMusicSelectFragment.newInstance(subTabIndex)
            this.showChildFragment(mask, "EditMusicSelectFragment", 0, 0, binding.fragmentLayout.id)
        }
    }

    /**
     * Same pattern as the other tabs; the sound fragment takes no arguments.
     */
    private fun showEditSoundSelectFragment() {
        binding.myAudioTv.isSelected = false
        binding.soundTv.isSelected = true
        binding.musicTv.isSelected = false

        if (this.getProperty<Boolean>("EditSoundSelectFragment").first) {
            this.showChildFragment(null, "EditSoundSelectFragment", 0, 0, binding.fragmentLayout.id)
        } else {
            val mask = EditSoundSelectFragment.newInstance()
            this.showChildFragment(mask, "EditSoundSelectFragment", 0, 0, binding.fragmentLayout.id)
        }
    }

    /**
     * Offsets are measured from the middle tab and assume equal-width tabs: with a width of 200,
     * index 0 maps to -200, index 1 to 0 and index 2 to 200.
     */
    private fun showAnimator(nextPostion: Int) {
        val from = (currentPosition - 1) * binding.musicTv.width
        val to = (nextPostion - 1) * binding.musicTv.width
        ObjectAnimator.ofFloat(binding.backgroundView, "translationX", from.toFloat(), to.toFloat()).apply {
            duration = 400
            interpolator = DecelerateInterpolator()
            interpolator = decelerateInterpolator
            start()
        }
    }

    /**
     * 根据选择的音乐，判断，当前应该选择的项目。
     * return -> first 为 postion
     * second 为 postion下的具体下标。
     */
    private fun findSelectedIndex(): Pair<Int, Int> {
        // With no selected music, the music tab opens at its first sub-tab.
        val selectedMusic = viewModel.musicViewModel.selectedMusic
        selectedMusic ?: return Pair(1, 0)
        // A durationMs of 0 is treated as local audio, matched by comparing resolved local paths.
        if (selectedMusic.durationMs == 0L) {
            val files = viewModel.musicViewModel.localAudioViewModel.audioList()
            for (index in files.indices) {
                // 这里需要的是 path
                if (files[index].localPath() == DownloadService.resolveLocalPath(selectedMusic.path)) {
                    return Pair(0, 0)
                }
            }
            return Pair(1, 0)
        } else {
            // Otherwise durationMs is matched against each music id, and `position` counts the
            // outer lists; a match in the third list gives (1, 2), and no match falls back to (1,
            // 0).
            var position = 0
            val listLevel1 = viewModel.musicViewModel.musicSelectedViewModel.tabMusics().musicLists()
            for (level1 in listLevel1) {
                for (music in level1) {
                    if (music.getId() == selectedMusic.durationMs) {
                        return Pair(1, position)
                    }
                }
                position++
            }
            return Pair(1, 0)
        }
    }

    companion object {

        /**
         * These values double as view tags and as highlight offsets, so they must follow the
         * on-screen tab order.
         */
        const val POSITION_AUDIO_LOCAL_FRAGMENT = 0
        const val POSITION_MUSIC_SELECT_FRAGMENT = 1
        const val POSITION_SOUND_SELECT_FRAGMENT = 2

        /**
         * The panel is configured as full screen and pinned through the common fragment config.
         */
        fun newInstance(): EditAudioFragment {
            val commonConfig = VideoFragmentCommonConfig().apply {
                this.data = VideoFragmentConfig.Data().apply {
                    this.isFullscreen = true
                    this.isPinned = true
                }
            }
            return EditAudioFragment().apply {
                this.setProperty(commonConfig)
            }
        }
    }
}
