/*
 * Renders one picture-in-picture clip on the edit timeline. Binding refreshes the clip's own time
 * through pipTrack, loads a thumbnail, and after layout shows mute, reverse and speed badges that
 * fit the slider width. Drag callbacks hide the hint row while dragging and forward each position
 * change to pipTrack. Child views are looked up by id through a lazily built cache.
 */
package com.ixsatix.video.clip.edit.view.track.pip

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.element.Material
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipCommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.ixsatix.video.clip.edit.view.track.EditMaterialSliderView
import com.ixsatix.video.clip.edit.view.track.EditMaterialView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels

class EditPipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : EditMaterialView<PipVideo>(context, attrs, defStyleAttr) {

    init {
        // Inflates the layout into this view, so every id later passed to findViewCached can be
        // found from construction on.
        inflate(context, R.layout.view_edit_pip, this)
    }

    override val materialIconView: ImageView
        get() = findViewCached(R.id.iconView)

    override val sliderView: EditMaterialSliderView
        get() = findViewCached(R.id.materialSliderView)

    override fun onDragStart() {
        val hintLayout = findViewCached<LinearLayout>(R.id.hintLayout)
        hintLayout.visibility = View.GONE
    }

    override fun onDragEnd() {
        val hintLayout = findViewCached<LinearLayout>(R.id.hintLayout)
        hintLayout.visibility = View.VISIBLE
    }

    override fun bind(model: PipVideo, viewModel: EditViewModel, scale: Float, row: Int) {
        val trackViewModel = viewModel.pipTrack
        // Refreshes the clip's own timing in the track view model before the base bind reads the
        // model.
        trackViewModel.updateSelfTime(model, true)
        super.bind(model, viewModel, scale, row)
        if (model is PipCommonVideo) {
            // Common videos load their first frame, center-cropped; any other pip source is loaded
            // as a plain bitmap.
            Glide.with(context).setDefaultRequestOptions(RequestOptions().frame(0L).centerCrop()).load(model.source)
                    .into(findViewCached<ImageView>(R.id.iconView))
        } else {
            Glide.with(context).asBitmap().load(model.source).into(findViewCached<ImageView>(R.id.iconView))
        }
        // Posted so the slider has been laid out; until sliderCenter has a width, canShowIndicator
        // treats the room as unbounded.
        post {
            updateIndicators(model, sliderView.visibility == View.VISIBLE)
        }
    }

    override fun onDragUpdate(model: Material, time: Long, row: Int, finalUpdate: Boolean): Boolean {
        // The track's update places the item; the duration is refreshed on the final update.
        return viewModel.pipTrack.update(model as PipVideo, time, row = row, notifyDataSetChanged = finalUpdate)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (!selected) {
            // On deselection the badges are recomputed without the 32dp selection offset, so more
            // of them may fit.
            post { updateIndicators(model, false) }
        }
    }

    private fun updateIndicators(pip: PipVideo, isSelected: Boolean) {
        if (pip is PipCommonVideo) {
            findViewCached<ImageView>(R.id.muteView).visibility = if (canShowIndicator(pip, findViewCached(R.id.muteView), isSelected)) View.VISIBLE else View.GONE
            findViewCached<ImageView>(R.id.reverseView).visibility = if (canShowIndicator(pip, findViewCached(R.id.reverseView), isSelected)) View.VISIBLE else View.GONE
            findViewCached<TextView>(R.id.speedView).visibility = if (canShowIndicator(pip, findViewCached(R.id.speedView), isSelected)) View.VISIBLE else View.GONE
            // Float interpolation, so a speed of 2 is shown as 2.0x.
            findViewCached<TextView>(R.id.speedView).text = "${pip.speed}x"
        } else {
            findViewCached<ImageView>(R.id.muteView).visibility = View.GONE
            findViewCached<ImageView>(R.id.reverseView).visibility = View.GONE
            findViewCached<TextView>(R.id.speedView).visibility = View.GONE
        }
    }

    /**
     * Lazily created map from view id to the found view, so repeated lookups skip findViewById.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private fun <T : View?> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // Unchecked cast: the caller's type parameter must match the real view class for that id,
        // or a ClassCastException appears where the result is used.
        return viewCache!!.getOrPut(id) { findViewById<View>(id) } as T
    }

    /**
     * Whether the indicator fits into the visible slider width, using fixed widths per indicator.
     */
    private fun canShowIndicator(pip: PipCommonVideo, indicator: View, isSelected: Boolean): Boolean {
        // A selected item reserves 32dp of the slider width; an unselected one reserves nothing.
        val selectedOffset = if (isSelected) 32.dpToPixels() else 0
        val maxDisplayWidth = sliderView.findViewById<RelativeLayout>(R.id.sliderCenter).run {
            // Usable width is sliderCenter minus the selection offset and a 4dp margin. Before
            // layout, when the width is zero, the limit is Int.MAX_VALUE, so every active badge
            // shows.
            if (width > 0) width - selectedOffset - 4.dpToPixels() else Int.MAX_VALUE
        }
        // Each badge claims its width plus 2dp of spacing, but only while its state is active, so
        // inactive badges take no room.
        val muteWidth = if (pip.isMute) 16.dpToPixels() + 2.dpToPixels() else 0
        val reverseWidth = if (pip.isReversed) 16.dpToPixels() + 2.dpToPixels() else 0
        val speedWidth = if (pip.speed != 1F) 32.dpToPixels() + 2.dpToPixels() else 0
        // Badges fill in mute, reverse, speed order, and each needs the total width of itself and
        // those before it. Example with 1dp as 2px, unselected, sliderCenter 80px: the limit is
        // 72. Mute needs 36, so 72>36 shows it. Reverse needs 72, so 72>72 hides it. Speed needs
        // 140, so it is hidden.
        return when (indicator) {
            findViewCached<ImageView>(R.id.muteView) -> maxDisplayWidth > muteWidth && pip.isMute
            findViewCached<ImageView>(R.id.reverseView) -> maxDisplayWidth > (muteWidth + reverseWidth) && pip.isReversed
            findViewCached<TextView>(R.id.speedView) -> maxDisplayWidth > (muteWidth + reverseWidth + speedWidth) && pip.speed != 1F
            else -> false
        }
    }

}
