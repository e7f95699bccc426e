/*
 * Draws a text clip on the edit track by showing the model's title. Sizing and selection are left
 * to EditMaterialView, which runs first in bindModel.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.ViewEditTextBinding
import kotlin.jvm.JvmOverloads

class EditTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    EditMaterialView(context, attrs, defStyleAttr) {

    private val binding = ViewEditTextBinding.inflate(LayoutInflater.from(context), this)

    override val sliderView: EditMaterialSliderView
        get() = binding.materialSliderView

    /**
     * Declared as Nothing?, so text items never have an image container.
     */
    override val imageContainer: Nothing? = null

    override fun bindModel(model: ElementCoat, viewModel: EditViewModel, scale: Float, stickerTrackCount: Int) {
        super.bindModel(model, viewModel, scale, stickerTrackCount)

        binding.titleView.text = model.title
    }
}
