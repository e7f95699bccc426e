/*
 * Shows one effect element on a track. Like the dub view, it inflates its layout into itself,
 * gives that layout's slider to the base view, and writes the title after the base bind.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.ViewEditEffectBinding

class EditEffectView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : EditMaterialView(context, attrs, defStyleAttr) {

    /**
     * The layout is inflated with this view as its parent, so its children become children of this
     * view.
     */
    private val binding = ViewEditEffectBinding.inflate(LayoutInflater.from(context), this)

    /**
     * This is declared as Nothing?, so it can never hold an image container.
     */
    override val imageContainer: Nothing? = null

    override val sliderView: EditMaterialSliderView
        get() = binding.materialSliderView

    override fun bind(model: ElementCoat, viewModel: EditViewModel, scale: Float, rows: Int) {
        super.bind(model, viewModel, scale, rows)
        binding.titleView.text = model.title
    }
}
