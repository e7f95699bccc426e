/*
 * Inflates a bar of play, undo, redo and fullscreen buttons and, in bind, ties them to the view
 * model's player and material helpers. Clicks call into those helpers. Observers of playback state
 * and the undo index keep the play button's selected state and the undo/redo enabled states in
 * step. The layout is inflated in init, so the buttons exist by the time bind looks them up.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.foundations.dialog.HLGAlertDialog
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.base.showBottomDialog
import com.ixsatix.video.clip.edit.base.startPreview
import com.ixsatix.video.clip.edit.view.fragment.ExportProgressFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.PlaybackController
import java.io.File

class EditCenterActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null when the context is not an EditActivity; fullscreen clicks then only pause and cancel
     * pending subtitle work.
     */
    private val activity: EditActivity? = context as? EditActivity

    fun bind(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {

        findViewById<ImageView>(R.id.playButton).setOnClickListener {
            // Selected mirrors the Started state set by the observer below, so the button acts as
            // a play/pause toggle.
            if (it.isSelected) {
                viewModel.playerHelper.pauseAt()
            } else {
                viewModel.playerHelper.start()
            }
        }

        findViewById<ImageView>(R.id.undoButton).setOnClickListener {
            // Clears the selection and pauses before the check; at index 0 there is nothing to
            // undo, which matches the disabled state set below.
            viewModel.currentElement = null
            viewModel.playerHelper.pauseAt()

            if (viewModel.materialHelper.getCurrentIndex() <= 0) {
                return@setOnClickListener
            }

            viewModel.materialHelper.undo()
        }

        findViewById<ImageView>(R.id.redoButton).setOnClickListener {
            viewModel.currentElement = null
            viewModel.playerHelper.pauseAt()

            // Does nothing when the index is already the last entry of stack.
            if (viewModel.materialHelper.getCurrentIndex() + 1 >= viewModel.materialHelper.stack.size) {
                return@setOnClickListener
            }

            viewModel.materialHelper.redo()
        }

        findViewById<ImageView>(R.id.fullscreenButton).setOnClickListener {
            viewModel.playerHelper.pauseAt()
            viewModel.subtitleGenerator.cancelPending()

            val previewFile = File(viewModel.materialHelper.getCacheDir(), "preview.mp4")

            // The preview is rendered again when the edit is modified or preview.mp4 is missing;
            // otherwise the cached file plays from currentTime.
            if (viewModel.materialHelper.isModified() || !previewFile.exists()) {
                // Up to 600000 the export starts at once; longer durations first ask for
                // confirmation in a bottom dialog.
                if (viewModel.duration <= 600000) {
                    activity?.showFragment(ExportProgressFragment.newInstance(true), 0, 0)
                } else {
                    activity?.showBottomDialog(
                            R.string.video_clip_preview_dialog_title,
                            R.string.video_clip_preview_dialog_content,
                            R.string.video_clip_preview_dialog_continue,
                            object : HLGAlertDialog.OnDialogClickListener {
                                override fun onClick(dialog: HLGAlertDialog) {
                                    activity?.showFragment(ExportProgressFragment.newInstance(true), 0, 0)
                                }
                            }
                    )
                }
            } else {
                activity?.startPreview(previewFile.absolutePath, viewModel.currentTime, viewModel.canvasRatio.value)
            }
        }

        viewModel.playerHelper.stateLiveData.observe(lifecycleOwner) {
            findViewById<ImageView>(R.id.playButton).apply {
                this.isSelected = it is PlaybackController.PlaybackState.Started
            }
        }

        viewModel.materialHelper.indexLiveData.observe(lifecycleOwner) {
            findViewById<ImageView>(R.id.undoButton).apply {
                // These use the same bounds as the click guards, so disabled buttons and no-op
                // clicks agree.
                this.isEnabled = it > 0
            }
            findViewById<ImageView>(R.id.redoButton).apply {
                this.isEnabled = it < viewModel.materialHelper.stack.size - 1
            }
        }
    }

    init {
        inflate(context, R.layout.view_edit_center_action, this)
    }
}
