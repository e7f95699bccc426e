/*
 * Places one 22dp transition button in each gap between adjacent main-track videos, so four videos
 * give three buttons. `bind` keeps the view model and observes its LiveData. Visibility follows
 * the last emitted value among the track-enabled, recording and current-element observers. Scale
 * and track changes rebuild the buttons through `updateChildren`. Clicking a button clears the
 * selection and opens the transition editor for that gap's index.
 */
package com.ixsatix.video.clip.edit.view.track.main

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.view.fragment.EditTransitionFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.ElementTrack
import com.ixsatix.video.clip.extension.dpToPixels

class EditTransitionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This is set only in `bind`, before any observer can call `updateChildren`.
     */
    private lateinit var viewModel: EditViewModel

    /**
     * This is only assigned from `scaleObservable`, and each change repositions every button.
     */
    private var scale = 1F
        set(value) {
            field = value
            updateChildren()
        }

    private fun updateChildren() {
        val currentElement = viewModel.currentElement
        val videos = getVideos()
        val childCount = childCount
        val newCount = videos.size - 1
        // With one video or none there is no gap, so all buttons are removed.
        if (newCount <= 0) {
            removeAllViews()
            return
        }
        if (newCount < childCount) {
            removeViews(newCount - 1, childCount - newCount)
        } else if (newCount > childCount) {
            for (index in childCount until newCount) {
                addView(
                        ImageView(context).apply {
                            setImageResource(R.drawable.sel_translation)

                        },
                        22.dpToPixels(),
                        22.dpToPixels()
                )
            }
        }
        for (index in 0 until this.childCount) {
            val view = getChildAt(index)
            val params = view.layoutParams as LayoutParams
            // The button is placed at the midpoint between the left video's end and the right
            // one's start, converted at the current scale, plus 9dp. Example: an end of 4000 and a
            // start of 6000 give 5000.
            params.leftMargin = ((videos[index].end + videos[index + 1].start) / 2).durationToPixels(scale) + 9.dpToPixels()
            // A button is hidden when either neighbour is the current element, or when either
            // neighbour's duration is 1000 or less.
            view.isVisible = if (videos[index] == currentElement || videos[index + 1] == currentElement) {
                false
            } else {
                (videos[index].duration > 1000 && videos[index + 1].duration > 1000)
            }
            // Selected state marks gaps whose left video already has an outgoing transition.
            view.isSelected = videos[index].transitionOut != null
            view.setOnClickListener {
                // The selection is cleared first, which also makes the current-element observer
                // hide this view.
                viewModel.currentElement = null
                (context as? EditActivity)?.run {
                    showFragment(
                            EditTransitionFragment.newInstance(index),
                            addToBackStack = true
                    )
                }
            }
        }
        requestLayout()
    }

    private fun getVideos(): List<MainVideo> {
        return viewModel.mainTrack.items
    }

    fun bind(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        this.viewModel = viewModel
        viewModel.mainTrack.enabledData.observe(lifecycleOwner, Observer {
            // The buttons are shown only while the main track is not enabled.
            visibility = if (!it) View.VISIBLE else View.GONE
        })

        viewModel.recordTrack.getRecordingLive().observe(lifecycleOwner, Observer {
            visibility = if (it) {
                View.GONE
            } else {
                View.VISIBLE
            }
        })

        viewModel.scaleObservable.observe(lifecycleOwner, Observer {
            scale = it
        })

        viewModel.currentElementObservable.observe(lifecycleOwner, Observer {
            visibility = if (it != null) View.GONE else View.VISIBLE
            // The buttons are rebuilt only when no element is selected, because otherwise the view
            // was just hidden.
            if (isVisible) updateChildren()
        })

        viewModel.mainTrack.actions.observe(lifecycleOwner, Observer {
            when (it) {
                is ElementTrack.TrackAction.Insert -> {
                    // Insertions, removals, transition changes and full updates rebuild the
                    // buttons in a posted runnable instead of synchronously.
                    post {
                        updateChildren()
                    }
                }
                is ElementTrack.TrackAction.Remove -> {
                    post {
                        updateChildren()
                    }
                }
                is ElementTrack.TrackAction.Update<*> -> {
                    when (it.updateKey) {
                        "transitionOut" -> {
                            post {
                                updateChildren()
                            }
                        }
                        "time" -> {
                            // Time and speed updates reposition the buttons immediately, in the
                            // same callback.
                            updateChildren()
                        }
                        "speed" -> {
                            updateChildren()
                        }
                        "all" -> {
                            post {
                                updateChildren()
                            }
                        }
                        else -> {
                        }
                    }
                }
                else -> {
                }
            }
        })
    }

}
