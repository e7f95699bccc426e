/*
 * Shows two background options, none and blur, plus a blur intensity slider, and keeps them in
 * step with the background held by the activity-scoped EditViewModel. Clicks and slider moves
 * write a new or changed Background into viewModel.background. The view then redraws only from the
 * backgroundObservable observer, which sets selection flags and the slider from whatever
 * background arrives. The observer must be registered before the listeners so that a background
 * set elsewhere is also reflected here.
 */
package com.ixsatix.video.clip.edit.view.fragment.background

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.Background
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics

class BackgroundBlurFragment : Fragment() {

    companion object {
        fun newInstance(): BackgroundBlurFragment {
            return BackgroundBlurFragment()
        }
    }

    /**
     * Scoped to the activity, so every fragment of the editor reads and writes the same
     * background.
     */
    private val viewModel by activityViewModels<EditViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_background_blur, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.backgroundObservable.observe(viewLifecycleOwner, object : Observer<Background> {
            override fun onChanged(t: Background) {
                // Both options are cleared first, so any Background that is neither Color nor
                // Filter leaves nothing selected.
                requireView().findViewById<RelativeLayout>(R.id.noneView).isSelected = false
                requireView().findViewById<RelativeLayout>(R.id.blurView).isSelected = false
                if (t is Background.Color) {
                    // None counts as selected only for a Color whose value is 0; any other color
                    // leaves both options cleared.
                    requireView().findViewById<RelativeLayout>(R.id.noneView).isSelected = t.color == 0
                } else if (t is Background.Filter) {
                    requireView().findViewById<RelativeLayout>(R.id.blurView).isSelected = true

                    // Intensity is a fraction mapped to a 0–100 slider, truncated by toInt: 0.357
                    // gives 35.
                    val progress = (t.intensity * 100).toInt()
                    requireView().findViewById<TextView>(R.id.intensityValue).text = progress.toString()
                    requireView().findViewById<SeekBar>(R.id.intensitySeekBar).progress = progress
                }
                // Runs after the flags are settled, so the intensity row shows only while blur is
                // selected.
                requireView().findViewById<LinearLayout>(R.id.intensityLayout).apply {
                    visibility = if (requireView().findViewById<RelativeLayout>(R.id.blurView).isSelected) View.VISIBLE else View.GONE
                }
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.noneView).setOnClickListener {
            // Ignoring a repeat tap keeps the current Filter, and with it the chosen intensity,
            // from being replaced by a fresh one.
            if (it.isSelected) return@setOnClickListener
            // The new background takes the view model's current duration so it spans the same time
            // range.
            viewModel.background = Background.Color().apply { duration = viewModel.duration }
            // Analytics event for the chosen option; the string arguments are passed through
            // unchanged.
            VideoClipAnalytics.videoMaterialClick(
                0,
                "\u65e0\u6837\u5f0f",
                "",
                "\u80cc\u666f",
                "\u6a21\u7cca"
            )
        }
        requireView().findViewById<RelativeLayout>(R.id.blurView).setOnClickListener {
            if (it.isSelected) return@setOnClickListener
            // A new Filter starts from its own default intensity, which the observer then pushes
            // into the slider.
            viewModel.background = Background.Filter().apply { this.duration = viewModel.duration }
            VideoClipAnalytics.videoMaterialClick(
                0,
                "\u9ad8\u65af\u6a21\u7cca",
                "",
                "\u80cc\u666f",
                "\u6a21\u7cca"
            )
        }

        requireView().findViewById<SeekBar>(R.id.intensitySeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is not checked, so the progress set by the observer also passes through
            // here. A slider value of 70 sets the intensity to 0.7.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val background = viewModel.background
                (background as? Background.Filter)?.let {
                    it.intensity = progress / 100f
                    // The same object is assigned back so the view model publishes the change to
                    // its observers.
                    viewModel.background = it
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }
}
