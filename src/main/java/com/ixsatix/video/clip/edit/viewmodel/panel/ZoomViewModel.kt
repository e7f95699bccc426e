/*
 * Keeps the magnifier (ZoomCoat) being edited in the zoom panel and pushes each change to the
 * track and to two LiveData streams. The editor opens a coat with loadCoat, which sets editing
 * mode, saves the coat's time span, pushes a history state, resets the style and shows the coat.
 * addMagnifier and removeMagnifier go through commitCoat with add set, which adds, replaces or
 * removes the coat on the track. The style setters write into both the MagnifierStyle and the
 * current coat, refresh the track and then republish the style. commitMagnifier ends the session
 * by recording history, handing the coat to the EditViewModel and clearing it.
 */
package com.ixsatix.video.clip.edit.viewmodel.panel

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.lifecycle.MutableLiveData
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.coat.element.ElementBuilders
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.ZoomCoat
import com.ixsatix.video.clip.edit.coat.getMaxEnd
import com.ixsatix.video.clip.edit.view.panel.zoom.MagnifierOperateView.Magnifier2
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class ZoomViewModel(parent: EditViewModel) {

    private val editViewModel: EditViewModel = parent

    private val historyViewModel: ZoomHistoryViewModel = ZoomHistoryViewModel(parent)

    /**
     * True only after loadCoat got a non-null coat; it makes commitCoat reuse the saved start and
     * duration instead of the playhead, and it picks the edit history string in commitMagnifier.
     */
    private var editing = false
    private var currentCoat: ZoomCoat? = null
    /**
     * Copied from the loaded coat so a coat rebuilt while editing keeps its original time span; a
     * null load leaves the old values in place.
     */
    private var startTime: Long = 0
    private var duration: Long = 0

    /**
     * x and y are canvas pixels turned into fractions of the canvas size, e.g. x = 540 on a 1080
     * wide canvas gives 0.5; the size is 8dp over the canvas width. Does nothing while a coat is
     * already present.
     */
    fun addMagnifier(x: Float, y: Float) {
        if (currentCoat != null) return

        var strokeWidth = DensityUtils.dpToPx(8f)

        // Only the active model's parameter is carried over: outline color and width for OUTLINE,
        // feather size for FEATHER; the others become 0.
        val colorStroke =
            if (style.getStyleModel() == ZoomCoat.StyleModel.OUTLINE) style.getColor() else 0
        val shadowSize =
            if (style.getStyleModel() == ZoomCoat.StyleModel.FEATHER) style.getFeatherSize() else 0f

        val strokeSize =
            if (style.getStyleModel() == ZoomCoat.StyleModel.OUTLINE) style.getOutlineWidth() else 0f

        val zoomCoat = ElementBuilders.ZoomCoatBuilder()
            .position(x / editViewModel.canvas.size.width(), y / editViewModel.canvas.size.height())
            .size(strokeWidth / editViewModel.canvas.size.width())
            .scale(style.getZoomScale())
            .feather(shadowSize)
            .outline(colorStroke, strokeSize)
            .build(editViewModel.canvas.size, editViewModel.canvas.viewport)

        commitCoat(zoomCoat, true)
    }

    fun removeMagnifier() {
        if (currentCoat == null) return

        commitCoat(null, true)
    }

    /**
     * The add hint is recorded only for a fresh coat that is not being edited; in edit mode the
     * edit hint is recorded even when the coat was removed. The coat, possibly null, is then
     * passed to updateZoomCoat and the panel is cleared.
     */
    fun commitMagnifier() {
        if (!editing && currentCoat != null) {
            editViewModel.editHistoryViewModel.addHistory(R.string.video_clip_magnifier_add_hit)
        }
        if (editing) {
            editViewModel.editHistoryViewModel.addHistory(R.string.video_clip_magnifier_edit_hit)
        }
        editViewModel.updateZoomCoat(currentCoat)
        setCurrentCoat(null)
    }


    /**
     * Returns false at once when the latest end among the timeline elements is before the
     * playhead, e.g. end 3000 with playhead 5000. Otherwise it looks for an element whose
     * inclusive start to end range holds the playhead.
     */
    fun hasCoatAtPlayhead(): Boolean {
        val max = getMaxEnd(editViewModel.timeline.elements)
        if (max < editViewModel.playhead.time) return false

        for ((index, element) in editViewModel.getElementModel().elements.withIndex()) {
            val elementCoat = element as ElementCoat
            if (elementCoat.start <= editViewModel.playhead.time && elementCoat.end >= editViewModel.playhead.time) {
                return true
            }
        }
        return false
    }


    /**
     * The history state is pushed before the style reset, and commitCoat runs without add, so the
     * track is left alone. syncUiFromCoat then overwrites the reset defaults with the coat's
     * values.
     */
    fun loadCoat(coat: ZoomCoat?) {
        if (coat != null) {
            editing = true
            startTime = coat.start
            duration = coat.duration
        } else {
            editing = false
        }
        historyViewModel.pushState(coat)
        resetStyle()
        commitCoat(coat)
    }

    /**
     * With add: removing an existing coat (new coat null) removes it from the track; no old coat
     * plus a new one adds it, at the saved span if editing, else at the playhead; both present
     * replaces the old with the new; both null changes nothing. Without add, only the field and
     * the UI change.
     */
    fun commitCoat(coat: ZoomCoat?, add: Boolean = false) {
        if (add) {
            if (coat == null && currentCoat != null)
                editViewModel.trackViewModel.removeCoat(currentCoat!!)

            if (currentCoat == null && coat != null) {
                if (editing) {
                    editViewModel.trackViewModel.addCoat(startTime, duration, coat)
                } else {
                    editViewModel.trackViewModel.addCoatAt(editViewModel.playhead.time, coat)
                }
            }

            if (currentCoat != null && coat != null) {
                editViewModel.trackViewModel.replaceCoat(currentCoat!!, coat)
            }
        }

        // Runs after the track calls because the branches above compare against the previous
        // currentCoat.
        setCurrentCoat(coat)
        syncUiFromCoat()
    }

    fun getCoat(): ZoomCoat? {
        return currentCoat
    }

    fun getCurrentCoat(): ZoomCoat? {
        return currentCoat
    }

    /**
     * setValue notifies observers synchronously, before the field is assigned, so an observer that
     * reads getCurrentCoat sees the previous coat.
     */
    fun setCurrentCoat(zoomCoat: ZoomCoat?) {
        getEditMagnifierLiveData().value = zoomCoat
        currentCoat = zoomCoat
    }

    fun getHistoryViewModel(): ZoomHistoryViewModel {
        return historyViewModel
    }

    /**
     * Position becomes fractions of the coat bounds and width a fraction of the canvas width, e.g.
     * width 216 on a 1080 canvas gives 0.2. The UI is resynced even without a coat.
     */
    fun applyMagnifier(magnifier: Magnifier2) {
        currentCoat?.apply {
            x = magnifier.x / bounds.width()
            y = magnifier.y / bounds.height()
            blurRadius = magnifier.width / getCanvasWidth()
            shadowSize = magnifier.shadowSize
            editViewModel.trackViewModel.updateCoat(this)
        }
        syncUiFromCoat()
    }

    fun getCanvasWidth(): Float {
        return editViewModel.canvas.size.width()
    }

    fun getEditMagnifierLiveData() =
        _editMagnifierObservable

    /**
     * Starts with whatever coat is current when first read.
     */
    private val _editMagnifierObservable: MutableLiveData<ZoomCoat?> by lazy {
        MutableLiveData<ZoomCoat?>().also {
            it.value = getCurrentCoat()
        }
    }
    /**
     * Panel settings; with no coat they alone shape the next addMagnifier.
     */
    private var style: MagnifierStyle = MagnifierStyle()

    fun getStyle(): MagnifierStyle {
        return style
    }

    /**
     * Coat values are copied into the style only when a coat exists, and null ones leave the style
     * unchanged. The same style instance is always republished, so observers refresh even without
     * a coat.
     */
    fun syncUiFromCoat() {
        currentCoat?.let {
            style.apply {
                it.shadowSize?.let { it1 -> setZoomScale(it1) }
                setColor(it.color)
                it.strokeColor?.let { it1 -> setOutlineWidth(it1.toFloat()) }
                it.shadowColor?.let { it1 -> setFeatherSize(it1.toFloat()) }
                setStyleModel(it.styleModel)
            }
        }
        getZoomUiParameterLiveData().value = style
    }

    fun getZoomUiParameterLiveData(): MutableLiveData<MagnifierStyle> {
        return _zoomUiParameterObservable
    }

    /**
     * Replaces the style with a new default instance, so earlier references to the old one stop
     * tracking the panel.
     */
    fun resetStyle() {
        style = MagnifierStyle()
        getZoomUiParameterLiveData().setValue(style)
    }

    private val _zoomUiParameterObservable: MutableLiveData<MagnifierStyle> by lazy {
        MutableLiveData<MagnifierStyle>().also {
            it.value = style
        }
    }

    /**
     * Each setter follows the same order: update the style, write onto the coat, refresh the
     * track, then sync, which reads the coat back into the style.
     */
    fun setZoomScale(zoomScale: Float) {
        style.setZoomScale(zoomScale)
        currentCoat?.apply {
            shadowSize = zoomScale
            editViewModel.trackViewModel.updateCoat(this)
        }
        syncUiFromCoat()
    }

    fun setColor(@ColorInt color: Int) {
        style.setColor(color)
        currentCoat?.let {
            it.zOrder = color
            editViewModel.trackViewModel.updateCoat(it)
        }
        syncUiFromCoat()
    }

    fun setOutlineWidth(size: Float) {
        style.setOutlineWidth(size)
        currentCoat?.let {
            it.strokeColor = size
            editViewModel.trackViewModel.updateCoat(it)
        }
        syncUiFromCoat()
    }

    fun setFeatherSize(size: Float) {
        style.setFeatherSize(size)
        currentCoat?.let {
            it.outlineWidth = style.getFeatherSize()
            editViewModel.trackViewModel.updateCoat(it)
        }
        syncUiFromCoat()
    }


    /**
     * Without a coat only the style changes, for use by the next addMagnifier. With a coat the
     * model decides which of outlineWidth and strokeColor takes a value from the style and which
     * is cleared, e.g. FEATHER sets outlineWidth to the feather size (0.2 by default) and
     * strokeColor to null.
     */
    fun setStyle(model: ZoomCoat.StyleModel, color: Int) {
        if (currentCoat == null) {
            style.setStyleModel(model)
            style.setColor(color)
            syncUiFromCoat()
            return
        }

        currentCoat?.let {
            when (model) {
                ZoomCoat.StyleModel.NONE -> {
                    it.outlineWidth = null
                    it.strokeColor = null
                }

                ZoomCoat.StyleModel.FEATHER -> {
                    it.outlineWidth = style.getFeatherSize()
                    it.strokeColor = null
                }

                ZoomCoat.StyleModel.OUTLINE -> {
                    it.outlineWidth = null
                    it.strokeColor = style.getOutlineWidth()
                }
            }
            it.zOrder = color
            editViewModel.trackViewModel.updateCoat(it)
        }
        syncUiFromCoat()
    }


    /**
     * 缩放样式
     */
    class MagnifierStyle {
        /**
         * Defaults used by every new MagnifierStyle, including after resetStyle.
         */
        @ColorInt
        private var color: Int = Color.parseColor("#FF3F3C")

        private var outlineWidth: Float = 0.0084f

        private var featherSize: Float = 0.2f

        /**
         * Passed to the builder's scale when addMagnifier creates a coat.
         */
        private var zoomScale: Float = 1.5f

        private var styleModel: ZoomCoat.StyleModel = ZoomCoat.StyleModel.OUTLINE


        fun getColor(): Int {
            return color
        }

        fun getFeatherSize(): Float {
            return featherSize
        }

        fun getOutlineWidth(): Float {
            return outlineWidth
        }

        fun getZoomScale(): Float {
            return zoomScale
        }

        fun getStyleModel(): ZoomCoat.StyleModel {
            return styleModel
        }

        fun setColor(@ColorInt color: Int) {
            this.color = color
        }

        fun setFeatherSize(size: Float) {
            this.featherSize = size
        }

        fun setOutlineWidth(size: Float) {
            this.outlineWidth = size
        }

        fun setZoomScale(scale: Float) {
            this.zoomScale = scale
        }

        fun setStyleModel(styleModel: ZoomCoat.StyleModel) {
            this.styleModel = styleModel
        }
    }

    companion object
}
