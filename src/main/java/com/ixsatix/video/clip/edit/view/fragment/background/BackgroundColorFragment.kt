/*
 * Lets the user pick a solid background color from a fixed palette and keeps the palette's
 * highlighted item in step with the shared background. Tapping a color stores a new
 * Background.Color in EditViewModel. The backgroundObservable observer then refills the list and
 * marks the matching entry. The palette strings come from a resource array in the photo-edit
 * module.
 */
package com.ixsatix.video.clip.edit.view.fragment.background

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.ixsatix.module.ttxs.imageedit.view.ColorListView
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.Background
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics

class BackgroundColorFragment : Fragment() {

    companion object {
        fun newInstance(): BackgroundColorFragment {
            return BackgroundColorFragment()
        }
    }

    private val viewModel by activityViewModels<EditViewModel>()

    /**
     * Lazy, so resources are read only once the fragment is attached, on the first observer call.
     */
    private val colors by lazy { resources.getStringArray(com.ixsatix.module.ttxs.photoedit.R.array.photo_edit_text_background_color) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_background_color, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ColorListView>(R.id.colorListView).setOnColorItemClickListener(object : ColorListView.OnColorItemClickListener {
            override fun onClick(s: String) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                // The new color also takes the view model's current duration.
                viewModel.background = Background.Color(Color.parseColor(s)).apply { duration = viewModel.duration }
                // The color string itself is sent as the analytics item name.
                VideoClipAnalytics.videoMaterialClick(
                    0,
                    s,
                    "",
                    "\u80cc\u666f",
                    "\u989c\u8272"
                )
            }
        })

        viewModel.backgroundObservable.observe(viewLifecycleOwner, object : Observer<Background> {
            override fun onChanged(t: Background) {
                if (t is Background.Color) {
                    // The list is rebuilt each time with the current color's hex string as the
                    // selected item.
                    requireView().findViewById<ColorListView>(R.id.colorListView).setItems(colors, t.toHex())
                } else {
                    // For any non-color background, this fixed hex string is passed as the
                    // selection instead.
                    requireView().findViewById<ColorListView>(R.id.colorListView).setItems(colors, "#212227")
                }
            }
        })
    }
}
