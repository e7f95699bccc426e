package com.ixsatix.video.clip.edit.view.track.dub

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.element.Material
import com.ixsatix.video.clip.edit.model.media.element.audio.Dub
import com.ixsatix.video.clip.edit.view.track.EditMaterialSliderView
import com.ixsatix.video.clip.edit.view.track.EditMaterialView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

import kotlinx.android.synthetic.main.view_edit_dub.view.*

class EditDubView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : EditMaterialView<Dub>(context, attrs, defStyleAttr
) {
    override val materialIconView: ImageView
        get() = iconView

    override val sliderView: EditMaterialSliderView
        get() = materialSliderView

    // Inflation must run before any access to iconView, materialSliderView or titleView. The
    // getters above read those synthetic views.
    init {
        inflate(context, R.layout.view_edit_dub, this)
    }

    override fun bind(model: Dub, viewModel: EditViewModel, scale: Float, row: Int) {
        val track = viewModel.dubTrack
        // The dub's range on the track is updated before the base binding runs. Keep this order.
        track.updateSelfTime(model, true)

        super.bind(model, viewModel, scale, row)

        titleView.text = model.title
    }

    // Throws ClassCastException if a material other than Dub arrives. The boolean comes from the
    // track's update.
    override fun onDragUpdate(model: Material, time: Long, row: Int, finalUpdate: Boolean): Boolean {
        // The track's update places the item; the duration is refreshed on the final update.
        return viewModel.dubTrack.update(model as Dub, time, row = row, notifyDataSetChanged = finalUpdate)
    }
}
