/*
 * Inflates the auto-text row layout and exposes its slider view to the base material view. On each
 * bind, the element's title is shown.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.ViewEditAutoTextBinding

class EditAutoTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    EditMaterialView(context, attrs, defStyleAttr) {

    /**
     * Inflates with this view as parent, so the layout is attached here directly.
     */
    private val binding = ViewEditAutoTextBinding.inflate(LayoutInflater.from(context), this)
    override val sliderView: EditMaterialSliderView get() = binding.materialSliderView
    /**
     * Null because this row shows no image strip.
     */
    override val imageContainer: RelativeLayout? = null

    override fun bind(model: ElementCoat, viewModel: EditViewModel, scale: Float, rows: Int) {
        // Lets the base class apply the shared binding first, and then sets the title.
        super.bind(model, viewModel, scale, rows)
        binding.titleView.text = model.title
    }
}
