/*
 * Shows a watermark element on the edit track. The base material view handles the slider and the
 * image container, and this subclass inflates its own layout into itself and loads the element's
 * icon. It binds only CustomTextElement models; any other model leaves the view unbound.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.impl.CustomTextElement
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.ViewEditWatermarkBinding

class EditWatermarkView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) :
        EditMaterialView(context, attrs, defStyleAttr) {

    /**
     * Inflating with this view as parent attaches the layout during construction, so the overrides
     * below can return its children at any time.
     */
    private val binding = ViewEditWatermarkBinding.inflate(
            LayoutInflater.from(context),
            this
    )

    override fun getImageContainer(): RelativeLayout {
        return binding.imageContainer
    }

    override fun getSliderView(): EditMaterialSliderView {
        return binding.materialSliderView
    }

    init {
        binding.iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    override fun bindModel(
            model: ElementCoat,
            viewModel: EditViewModel,
            scale: Float,
            rows: Int
    ) {
        // Returning before the call to super means that a model of another type skips the base
        // binding as well, not just the icon.
        if (model !is CustomTextElement) {
            return
        }
        super.bindModel(model, viewModel, scale, rows)
        Glide.with(context)
                .load(model.iconUrl)
                .into(binding.iconView)
    }
}
