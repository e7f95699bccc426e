/*
 * Shows one dub element on an edit track. The view inflates its own layout into itself and hands
 * that layout's slider to the base view. After the base bind it shows the element title.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.ViewEditDubBinding

class EditDubView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditMaterialView(context, attrs, defStyleAttr) {

    override val imageContainer: RelativeLayout? = null

    override val sliderView: EditMaterialSliderView
        get() = binding.materialSliderView

    private val binding = ViewEditDubBinding.inflate(LayoutInflater.from(context), this)

    override fun bind(model: ElementCoat, viewModel: EditViewModel, scale: Float, rows: Int) {
        // The base bind runs first, and the model title is written to the label afterwards.
        super.bind(model, viewModel, scale, rows)
        binding.titleView.text = model.title
    }
}
