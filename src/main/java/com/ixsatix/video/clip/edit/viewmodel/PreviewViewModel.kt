/*
 * Drives a timed playback preview of the currently selected element and reports how far it has
 * played. `preview` checks the mode, the selection and a `PreviewOption`, then hands `doPreview`
 * to `previewTrigger`. `doPreview` moves the parent's player to the element, starts playback that
 * ends at `element.end`, and observes the player position. `timeObserver` turns each position into
 * a 0..1 fraction and calls `stopPreview` once playback is no longer running. The `previewing`
 * flag is shared state: clearing it always detaches the observer and resets progress to 0.
 */
package com.ixsatix.video.clip.edit.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.video.clip.base.BackPressureRunnable
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.edit.coat.EditOption
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.throwDebugException

class PreviewViewModel(val parent: EditViewModel) {

    companion object {
        private const val TAG = "PreviewViewModel"
    }

    /**
     * Holds the played fraction of the selected element. It is written only through
     * `updatePreviewProgress`, so equal consecutive values are posted once.
     */
    val previewProgress = MutableLiveData<Float?>()

    /**
     * Last value posted to `previewProgress`, kept so that repeated identical positions do not
     * re-emit. null is a valid value and is compared like any other.
     */
    private var lastProgress: Float? = null
    private val previewTrigger by lazy {
        BackPressureRunnable(300L,
                parent.viewModelScope)
    }

    /**
     * The setter acts only on a real change. Going to false removes `timeObserver` and resets
     * progress before `previewingState` is updated, so observers of that state already see
     * progress at 0.
     */
    private var previewing = false
        set(value) {
            if (field != value) {
                field = value
                if (field.not()) {
                    parent.playerViewModel.positionLiveData.removeObserver(timeObserver)
                    updatePreviewProgress(0f)
                }
                previewingState.value = value
            }
        }

    /**
     * Starts as false from `previewing`. Later changes arrive only through the `previewing`
     * setter.
     */
    val previewingState = MutableLiveData(previewing)

    private fun updatePreviewProgress(progress: Float?) {
        if (lastProgress != progress) {
            lastProgress = progress
            Logger.debug(TAG, "updating preview progress -> $progress")
            previewProgress.value = progress
        }
    }

    private val timeObserver by lazy {
        Observer<Long> {
            // Positions that arrive while nothing is selected are ignored. The non-null selection
            // read on the next line relies on this check.
            if (parent.currentSelection == null) return@Observer
            val selection = parent.currentSelection!!
            // Progress is measured from the element's own start. For example, start 2000, duration
            // 4000 and position 3000 give (3000 - 2000) / 4000 = 0.25.
            updatePreviewProgress((it - selection.start) / selection.duration.toFloat())
            Logger.debug(TAG, "receive time change -> $it")

            // Playback stopping, for example on reaching `endPosition`, ends the preview. Without
            // this check the observer would stay attached after playback finishes.
            if (parent.playerViewModel.isPlaying2.not()) {
                Logger.debug(TAG, "receive STOP playing at -> $it element -> ${selection.start} - ${selection.end}")
                stopPreview()
            }
        }
    }

    private fun doPreview(element: ElementCoat, lifecycleOwner: LifecycleOwner) {
        Logger.info(TAG, "[doPreview]")

        // Clears any earlier preview first: progress goes to 0 and the old observer is detached.
        // Toggling `previewing` to false and then true makes `previewingState` emit a fresh start.
        updatePreviewProgress(0f)
        parent.playerViewModel.positionLiveData.removeObserver(timeObserver)
        previewing = false

        // Read before `pauseAt` moves the playhead to `element.start`, so the value still reflects
        // where the player was before the preview.
        val previousTime = parent.playerViewModel.getCurrentTime()
        previewing = true
        parent.playerViewModel.pauseAt(element.start, continueIfPaused = true)
        parent.playerViewModel.startPlaybackWithDefaults(previousTime, endPosition = element.end, loop = false)

        // Registered after playback is set up. The observer is bound to `lifecycleOwner` and is
        // also removed explicitly whenever `previewing` turns false.
        parent.playerViewModel.positionLiveData.observe(lifecycleOwner, timeObserver)
    }

    fun preview(mode: BusinessMode, element: ElementCoat, lifecycleOwner: LifecycleOwner) {
        Logger.info(TAG, "[preview]")
        // Previews run only in `BusinessMode.SIMPLE`. Any other mode returns silently.
        if (mode != BusinessMode.SIMPLE) {
            return
        }

        val selection = parent.currentSelection
        // Only the element that is currently selected may be previewed. The `return` keeps a
        // mismatch from going on to start playback.
        if (selection?.uuid != element.uuid) {
            throwDebugException(this, "You can`t preview a element which is not been selected " +
                    "(element:${element.uuid} - currentSelection:${parent.currentSelection?.uuid})")
            return
        }


        var previewOption: EditOption.PreviewOption? = null
        for (option in element.editOptions) {
            if (option is EditOption.PreviewOption) {
                previewOption = option
                break
            }
        }
        // Elements without a `PreviewOption` among their `editOptions` are not previewable and are
        // skipped without feedback.
        previewOption ?: return



        previewTrigger.tryTrigger { doPreview(element, lifecycleOwner) }

    }

    /**
     * Does nothing unless a preview is running, so calling it from `timeObserver` and from outside
     * is harmless. It pauses only while the player is still playing.
     */
    fun stopPreview() {
        Logger.info(TAG, "[stopPreview]")
        if (this.previewing) {
            this.previewing = false
            if (parent.playerViewModel.isPlaying2) {
                parent.playerViewModel.pauseAt()
            }
        }
    }
}
