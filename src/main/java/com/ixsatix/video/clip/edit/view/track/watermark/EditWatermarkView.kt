package com.ixsatix.video.clip.edit.view.track.watermark

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.element.Material
import com.ixsatix.video.clip.edit.model.media.element.graphic.Watermark
import com.ixsatix.video.clip.edit.view.track.EditMaterialSliderView
import com.ixsatix.video.clip.edit.view.track.EditMaterialView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

/**
 * Track item view for one Watermark. Drag updates are routed to viewModel.watermarkTrack.
 */
class EditWatermarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditMaterialView<Watermark>(context, attrs, defStyleAttr) {

    /**
     * This init block sits above the findViewById properties, so the layout is inflated before
     * they are initialized.
     */
    init {
        FrameLayout.inflate(context, R.layout.view_edit_watermark, this)
    }

    override val materialIconView: ImageView = findViewById(R.id.iconView)

    override val sliderView: EditMaterialSliderView = findViewById(R.id.materialSliderView)

    override fun bind(model: Watermark, viewModel: EditViewModel, zoom: Float, row: Int) {
        viewModel.watermarkTrack.updateSelfTime(model)
        super.bind(model, viewModel, zoom, row)
    }

    /**
     * The cast throws ClassCastException if a non-Watermark Material reaches this view. The result
     * of update is returned as is.
     */
    override fun onDragUpdate(model: Material, time: Long, row: Int, finalUpdate: Boolean): Boolean {
        // The track's update places the item; the duration is refreshed on the final update.
        return viewModel.watermarkTrack.update(model as Watermark, time, row = row, notifyDataSetChanged = finalUpdate)
    }

}
