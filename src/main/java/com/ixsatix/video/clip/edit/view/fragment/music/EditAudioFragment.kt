/*
 * Hosts the audio editing panel, which switches between a music picker and a sound picker. Both
 * pickers are added to the parent fragment manager under fixed tags. Each tab slides a background
 * view and shows its picker, hiding the other one and creating a picker only when it is first
 * shown. Tapping the root view or the close icon removes any selected music from the track before
 * dismissing. dismiss removes both pickers and then this fragment. A true soundLoadingState also
 * dismisses, and onDestroy resets the audio helper and pauses playback.
 */
package com.ixsatix.video.clip.edit.view.fragment.music

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.view.fragment.sound.EditSoundSelectFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class EditAudioFragment : Fragment() {

  /**
   * The view model is scoped to the activity, so the state changed here outlives this fragment.
   */
  private val viewModel: EditViewModel by activityViewModels()

  companion object {

    // These tags are how the pickers are found again in parentFragmentManager for show, hide and
    // remove.
    const val EDIT_MUSIC_SELECT_FRAGMENT = "EditMusicSelectFragment"

    const val EDIT_SOUND_SELECT_FRAGMENT = "EditSoundSelectFragment"

    fun newInstance(): EditAudioFragment {
      return EditAudioFragment()
    }

  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_edit_audio, container, false)
  }

  /**
   * Cleanup runs on destroy rather than in dismiss, so it also happens when this fragment is
   * removed by any other path.
   */
  override fun onDestroy() {
    super.onDestroy()
    viewModel.audioHelper.reset()
    viewModel.audioHelper.setMusicLoading(false)
    viewModel.playerHelper.pauseAt()
    viewModel.audioHelper.cancelAll()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<ConstraintLayout>(R.id.panelView).also {
      // The panel height is read from coverHelper.clipWidth once, when the view is created.
      it.layoutParams.height = viewModel.coverHelper.clipWidth
    }

    val dismissAction = View.OnClickListener {
      removeUnusedItem()
      dismiss()
    }

    // A click on the root view that no child consumes dismisses the panel.
    view.setOnClickListener(dismissAction)
    requireView().findViewById<ImageView>(R.id.closedIv).setOnClickListener(dismissAction)

    requireView().findViewById<TextView>(R.id.soundTv).setOnClickListener {
      // Tapping the tab that is already active does nothing, which also avoids re-running the
      // slide animation.
      if (requireView().findViewById<TextView>(R.id.soundTv).isSelected) return@setOnClickListener
      showAnimator(false)
      showEditSoundSelectFragment()

      requireView().findViewById<TextView>(R.id.soundTv).isSelected = true
      requireView().findViewById<TextView>(R.id.musicTv).isSelected = false
    }

    requireView().findViewById<TextView>(R.id.musicTv).setOnClickListener {
      if (requireView().findViewById<TextView>(R.id.musicTv).isSelected) return@setOnClickListener
      showAnimator(true)
      showEditMusicSelectFragment()

      requireView().findViewById<TextView>(R.id.musicTv).isSelected = true
      requireView().findViewById<TextView>(R.id.soundTv).isSelected = false
    }

    // The music tab starts selected, matching the picker shown at the end of this method.
    requireView().findViewById<TextView>(R.id.musicTv).isSelected = true

    // Observing with viewLifecycleOwner stops updates once the view is destroyed.
    viewModel.audioHelper.soundLoadingState.observe(viewLifecycleOwner, Observer { dismissNow ->
      if (dismissNow) {
        dismiss()
      }
    })

    showEditMusicSelectFragment()
  }

  /**
   * When music is selected, it is removed from the track, and the selection, CMS entity and current
   * element are cleared. Nothing happens when no music is selected.
   */
  private fun removeUnusedItem() {
    val music = viewModel.audioHelper.selectedMusic
    if (music != null) {
      viewModel.musicTrack.remove(music)
      viewModel.audioHelper.setSelectedMusic(null)
      viewModel.audioHelper.setCurrentEntity(null as CmsEntity?)
      viewModel.currentElement = null
    }
  }

  /**
   * A missing tag is ignored. commit() is asynchronous, so the hide is applied after this method
   * returns.
   */
  private fun hideFragmentByTag(tag: String) {
    val soundFragment = parentFragmentManager.findFragmentByTag(tag)
    if (soundFragment != null) {
      parentFragmentManager.beginTransaction().hide(soundFragment).commit()
    }
  }

  /**
   * Returns true when the picker already exists and has been shown. Returns false to tell the
   * caller to create it.
   */
  private fun showFragmentByTag(tag: String): Boolean {
    val fragment = parentFragmentManager.findFragmentByTag(tag)
    return if (fragment != null) {
      parentFragmentManager.beginTransaction().show(fragment).commit()

      true
    } else {
      false
    }
  }

  private fun dismissSubFragmentByTag(tag: String) {
    val fragment = parentFragmentManager.findFragmentByTag(tag)
    if (fragment != null) {
      parentFragmentManager.beginTransaction().remove(fragment).commit()
    }
  }

  private fun addFragmentWithTag(fragment: Fragment, tag: String) {
    // The picker is added through the parent manager into fragmentLayout, so it is a sibling of
    // this fragment rather than a child. That is why dismiss has to remove the pickers explicitly.
    parentFragmentManager.beginTransaction().add(R.id.fragmentLayout, fragment, tag).commit()
  }

  private fun showEditMusicSelectFragment() {
    hideFragmentByTag(EDIT_SOUND_SELECT_FRAGMENT)

    if (showFragmentByTag(EDIT_MUSIC_SELECT_FRAGMENT)) return

    val musicSelectFragment = EditMusicSelectFragment.create()
    addFragmentWithTag(musicSelectFragment, EDIT_MUSIC_SELECT_FRAGMENT)
  }

  private fun showEditSoundSelectFragment() {
    hideFragmentByTag(EDIT_MUSIC_SELECT_FRAGMENT)

    if (showFragmentByTag(EDIT_SOUND_SELECT_FRAGMENT)) return

    val soundSelectFragment = EditSoundSelectFragment.newInstance()
    addFragmentWithTag(soundSelectFragment, EDIT_SOUND_SELECT_FRAGMENT)
  }

  private fun showAnimator(showMusicSelectFragment: Boolean) {
    // from and to are translationX values for the background: 0 for music, and spaceView width
    // plus musicTv width for sound. For example, widths of 40 and 200 give 240 for sound, so
    // switching to music animates from 240 to 0. The widths are read at click time, after layout.
    val from = if (showMusicSelectFragment) {
      (requireView().findViewById<View>(R.id.spaceView).width + requireView().findViewById<TextView>(R.id.musicTv).width).toFloat()
    } else {
      0F
    }

    val to = if (showMusicSelectFragment) {
      0F
    } else {
      (requireView().findViewById<View>(R.id.spaceView).width + requireView().findViewById<TextView>(R.id.musicTv).width).toFloat()
    }

    val objAnimator = ObjectAnimator.ofFloat(requireView().findViewById<View>(R.id.backgroundView), "translationX", from, to)
    objAnimator.duration = 400
    objAnimator.interpolator = DecelerateInterpolator()
    objAnimator.start()
  }

  fun dismiss() {
    dismissSubFragmentByTag(EDIT_MUSIC_SELECT_FRAGMENT)
    dismissSubFragmentByTag(EDIT_SOUND_SELECT_FRAGMENT)
    // The pickers are removed in their own transactions first, then this fragment is removed with
    // the slide animations.
    parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this)
            .commit()
  }

}
