/*
 * Shows the background blur options, following the background coat of the activity-shared
 * EditViewModel. A solid coat with color 0 marks the none option as selected, and an image coat
 * marks blur. For blur, the coat's scale shows as a 0–100 value on a seek bar, which is visible
 * only while blur is selected. Tapping an unselected option updates the background capability and
 * logs an analytics event, and the coat observer then redraws the selection. Seek bar changes
 * write progress / 100 back as intensity.
 */
package com.ixsatix.video.clip.edit.view.panel.background

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.coat.background.BackgroundCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentBackgroundBlurBinding
import kotlin.math.roundToInt

class BackgroundBlurFragment : Fragment(R.layout.fragment_background_blur) {
    companion object {
        fun newInstance(): BackgroundBlurFragment {
            return BackgroundBlurFragment()
        }
    }

    private val viewModel: EditViewModel by activityViewModels()
    /**
     * Binds the layout inflated by the Fragment(layout) constructor, so it is usable only while
     * the view exists.
     */
    private val binding: FragmentBackgroundBlurBinding by viewBinding(createMethod = CreateMethod.BIND)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.backgroundCapability.coatLiveData.observe(viewLifecycleOwner) { coat ->
            binding.apply {
                // Clears both selections first, so a coat of any other type leaves neither option
                // selected.
                noneView.isSelected = false
                blurView.isSelected = false

                when (val type = coat.type) {
                    is BackgroundCoat.Type.SolidType -> {
                        noneView.isSelected = type.color == 0
                    }
                    is BackgroundCoat.Type.ImageType -> {
                        blurView.isSelected = true

                        // A scale of 0.5 shows as 50. Setting the seek bar progress here also
                        // triggers onProgressChanged.
                        val value = (type.scale * 100).roundToInt()

                        intensityValue.text = value.toString()
                        intensitySeekBar.progress = value
                    }
                    else -> {}
                }

                intensityLayout.visibility = if (blurView.isSelected) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        binding.noneView.setOnClickListener {
            // Re-tapping the current option does nothing, so no repeat update or analytics event
            // is sent.
            if (it.isSelected) return@setOnClickListener
            viewModel.backgroundCapability.setStyle(0)
            Analytics.videoMaterialClick(
                viewModel.getSource(),
                materialId = 0,
                materialName = "无样式",
                "", "背景", "模糊", "属性面板"
            )
        }

        binding.blurView.setOnClickListener {
            if (it.isSelected) return@setOnClickListener
            // Blur starts at intensity 0.5, which the observer then shows as 50 on the seek bar.
            viewModel.backgroundCapability.setIntensity(0.5f)
            Analytics.videoMaterialClick(
                viewModel.getSource(),
                materialId = 0,
                materialName = "高斯模糊",
                "", "背景", "模糊", "属性面板"
            )
        }

        binding.intensitySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Intensity is written only while the background type is an image. fromUser is not
                // checked, so progress set by the observer also passes through here.
                if (viewModel.backgroundCapability.type is BackgroundCoat.Type.ImageType) {
                    viewModel.backgroundCapability.setIntensity(progress.toFloat() / 100)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }
}
