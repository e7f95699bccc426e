/*
 * Shows a palette of solid background colours and applies the tapped one through the
 * activity-scoped EditViewModel's backgroundManager. A tap parses the colour string, sets it on
 * the manager, then logs an analytics event. The highlighted swatch is set separately: whenever
 * backgroundLiveData emits, the observer redraws the list from the manager's current coat.
 */
package com.ixsatix.video.clip.edit.view.panel.background

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.ixsatix.module.ttxs.imageedit.view.ColorListView
import com.ixsatix.module.ttxs.photoedit.R as PhotoEditR
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.coat.colorToHexRgb
import com.ixsatix.video.clip.edit.coat.background.BackgroundCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentBackgroundColorBinding

class BackgroundColorFragment : Fragment(R.layout.fragment_background_color) {
    /**
     * activityViewModels returns the activity's instance, so the colour set here goes to the same
     * backgroundManager that the parent panel and its other tabs use.
     */
    private val viewModel: EditViewModel by activityViewModels()
    private val binding: FragmentBackgroundColorBinding by viewBinding(CreateMethod.BIND)

    /**
     * Lazy, so resources are only read once the fragment is attached; every LiveData emission
     * reuses the same array.
     */
    private val colors by lazy {
        resources.getStringArray(PhotoEditR.array.photo_edit_text_background_color)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.colorListView.setOnColorItemClickListener(object : ColorListView.ColorItemClickListener {
            override fun onClick(color: String) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so the list must hand back colour strings in a form it accepts.
                viewModel.backgroundManager.setColor(Color.parseColor(color))
                Analytics.videoMaterialClick(businessMode = viewModel.businessMode,
                    materialId = 0,
                    materialTitle = color,
                    materialCategoryName = "",
                    classifyName = "背景",
                    materialType = "颜色",
                    secondClassifyName = "属性面板")
            }
        })

        viewModel.backgroundManager.backgroundLiveData.observe(viewLifecycleOwner, object : Observer<BackgroundCoat> {
            override fun onChanged(coat: BackgroundCoat) {
                // Only a solid background marks its own colour; image, file or any other coat
                // shows the list with the fixed fallback string as the selection.
                when (coat.type) {
                    is BackgroundCoat.Type.SolidType -> {
                        // colorToHexRgb turns the coat's int colour into a string, which is passed
                        // as the selected entry.
                        binding.colorListView.setColors(colors, colorToHexRgb((coat.type as BackgroundCoat.Type.SolidType).color))
                    }
                    else -> binding.colorListView.setColors(colors, "#212227")
                }
            }
        })
    }

    companion object {

        fun newInstance(): BackgroundColorFragment {
            return BackgroundColorFragment()
        }
    }
}
