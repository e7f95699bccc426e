/*
 * Draws one dynamic sticker on its track from the sticker layout. Bind refreshes the sticker's
 * timing on the sticker track, lets the base place it at the given scale and row, then loads its
 * thumbnail into the icon with Glide. Drags send positions back through the same track.
 */
package com.ixsatix.video.clip.edit.view.track.dynamic

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.element.DynamicSticker
import com.ixsatix.video.clip.edit.model.media.element.Material
import com.ixsatix.video.clip.edit.view.track.EditMaterialSliderView
import com.ixsatix.video.clip.edit.view.track.EditMaterialView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

import kotlinx.android.synthetic.main.view_edit_sticker.view.*

class EditDynamicStickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : EditMaterialView<DynamicSticker>(context, attrs, defStyleAttr
) {
    override val materialIconView: ImageView
        get() = iconView
    override val sliderView: EditMaterialSliderView
        get() = materialSliderView

    init {
        // This must run before the icon and slider getters are used, because they look up views
        // from this layout.
        inflate(context, R.layout.view_edit_sticker, this)
    }

    override fun bind(model: DynamicSticker, viewModel: EditViewModel, scale: Float, row: Int) {
        val track = viewModel.dynamicStickerTrack
        // This runs before super.bind so the base works from the refreshed timing.
        track.updateSelfTime(model)

        super.bind(model, viewModel, scale, row)

        // Glide replaces any earlier load on this view, and dontAnimate skips the fade-in.
        val dynamicView = iconView
        (Glide.with(context).load(model.thumbnail).dontAnimate() as RequestBuilder<*>).into(dynamicView)
    }

    override fun onDragUpdate(model: Material, time: Long, row: Int, finalUpdate: Boolean): Boolean {
        // The track's update places the item; the duration is refreshed on the final update.
        return viewModel.dynamicStickerTrack.update(model as DynamicSticker, time, row = row, notifyDataSetChanged = finalUpdate)
    }
}
