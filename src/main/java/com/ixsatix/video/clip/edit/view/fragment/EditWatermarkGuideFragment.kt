/*
 * Shows a one-off overlay over a watermark spot by adding a GDGuideView to its own root view.
 * newInstance stores the spot's center in the arguments, onCreate reads it back, and onViewCreated
 * focuses the guide there. The fragment removes itself when the guide is dismissed. The companion
 * functions read and write a shared boolean preference that records whether the guide has been
 * shown.
 */
package com.ixsatix.video.clip.edit.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixsatix.foundations.media.PreferenceStore
import com.ixsatix.foundations.uikit.widget.GDGuideView
import com.ixsatix.video.R
import com.ixsatix.video.clip.extension.dpToPixels

class EditWatermarkGuideFragment : Fragment() {

    private var centerX = 0
    private var centerY = 0

    companion object {
        fun newInstance(centerX: Int, centerY: Int): EditWatermarkGuideFragment =
            EditWatermarkGuideFragment().apply {
                arguments = Bundle().apply {
                    putInt("centerX", centerX)
                    putInt("centerY", centerY)
                }
            }

        fun setGuideShown(flag: Boolean) {
            PreferenceStore.putBoolean("video_clip_tile", flag)
        }

        /**
         * Returns false until setGuideShown has stored a value.
         */
        fun isGuideShown() = PreferenceStore.getBoolean("video_clip_tile", false)
    }

    private fun dismiss() {
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, both coordinates stay 0.
        arguments?.let {
            centerX = it.getInt("centerX")
            centerY = it.getInt("centerY")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_watermark_guide, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // The cast needs the root of fragment_watermark_guide to be a ViewGroup, or it throws.
        val view = v as ViewGroup
        // The flag is stored as soon as the view is built, before the user dismisses the guide.
        setGuideShown(true)
        val guide = GDGuideView(context)
        // highlight a circle of 30dp around the given center
        guide.setFocusCircle(centerX, centerY, 30.dpToPixels())
        guide.setTextContent(guide.resources.getString(R.string.video_tile_guide_text))
        guide.setOnGuideDismissListener {
            dismiss()
        }
        guide.show()
        view.addView(guide)
    }
}
