/*
 * Draws one effect on its track from the effect layout. Bind refreshes the effect's timing on the
 * effect track, lets the base place it at the given scale and row, then shows its title. Drag
 * updates go back into the same track.
 */
package com.ixsatix.video.clip.edit.view.track.effect

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.element.Effect
import com.ixsatix.video.clip.edit.model.media.element.Material
import com.ixsatix.video.clip.edit.view.track.EditMaterialSliderView
import com.ixsatix.video.clip.edit.view.track.EditMaterialView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

import kotlinx.android.synthetic.main.view_edit_effect.view.*

class EditEffectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : EditMaterialView<Effect>(context, attrs, defStyleAttr
) {
    override val materialIconView: ImageView
        get() = iconView

    override val sliderView: EditMaterialSliderView
        get() = materialSliderView

    init {
        // The icon and slider getters read views from this layout, so they only work after this
        // inflate.
        inflate(context, R.layout.view_edit_effect, this)
    }

    override fun bind(model: Effect, viewModel: EditViewModel, scale: Float, row: Int) {
        val track = viewModel.effectTrack
        // This is called before super.bind so the base sees the updated timing.
        track.updateSelfTime(model)

        super.bind(model, viewModel, scale, row)

        // The title is written after the base bind, from the model passed to this call.
        titleView.text = model.title
    }

    // Throws ClassCastException unless model is an Effect. The result comes straight from
    // effectTrack.update.
    override fun onDragUpdate(model: Material, time: Long, row: Int, finalUpdate: Boolean): Boolean {
        // The track's update places the item; the duration is refreshed on the final update.
        return viewModel.effectTrack.update(model as Effect, time, row = row, notifyDataSetChanged = finalUpdate)
    }
}
