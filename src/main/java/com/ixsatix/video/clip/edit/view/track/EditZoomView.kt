/*
 * Draws one zoom item on the track from the magnifier layout. The base view supplies the slider
 * and the shared binding, and this subclass adds the model's title.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.ViewEditMagnifierBinding

class EditZoomView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : EditMaterialView(context, attrs, defStyleAttr) {

    private val binding = ViewEditMagnifierBinding.inflate(LayoutInflater.from(context), this)

    override fun getSliderView(): EditMaterialSliderView {
        return binding.materialSliderView
    }

    /**
     * Returns null because this layout has no image container for the base view to use.
     */
    override fun getImageContainer(): Nothing? {
        return null
    }

    /**
     * Any ElementCoat is accepted here, unlike the watermark view, which binds only
     * CustomTextElement.
     */
    override fun bindModel(model: ElementCoat, viewModel: EditViewModel, scale: Float, rows: Int) {
        super.bindModel(model, viewModel, scale, rows)
        binding.apply {
            titleView.text = model.title
        }
    }
}
