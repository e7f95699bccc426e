/*
 * Holds the canvas ratio and the canvas rectangle for the edit, and keeps the painter, element,
 * mark, cover and background editors in step with the clip model. It tracks two sizes. fullRect is
 * the model's width and height, used for the painter's full canvas. canvasRect is the model's
 * bounds, the viewport that is handed to the editors. Each change is pushed to the editors first
 * and then published through LiveData for observers.
 */
package com.ixsatix.video.clip.edit.viewmodel

import android.graphics.Rect
import android.graphics.RectF
import androidx.lifecycle.MutableLiveData
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.utils.painter.PainterUtils
import com.ixsatix.video.clip.edit.coat.ClipModelCoat
import com.ixsatix.video.clip.edit.coat.element.capability.SuspendableElement
import com.ixsatix.video.clip.edit.editor.BackgroundEditor
import com.ixsatix.video.clip.edit.editor.CoverEditor
import com.ixsatix.video.clip.edit.editor.ElementsEditor
import com.ixsatix.video.clip.edit.editor.MarkEditor
import com.ixsatix.video.clip.edit.model.RectCalculator
import com.ixsatix.video.clip.edit.model.media.CanvasRatio
import com.ixsatix.video.clip.edit.model.media.Definition
import com.ixsatix.video.clip.edit.scaleToFit
import kotlin.math.roundToInt

class EditCanvasViewModel(
        private val parent: EditViewModel,
        model: ClipModelCoat,
        private val elementEditor: ElementsEditor,
        private val graphicEditor: PainterEditor,
        private val markEditor: MarkEditor,
        private val coverEditor: CoverEditor,
        private val backgroundEditor: BackgroundEditor,
) {
    /**
     * setModel replaces this model, and every method reads the current model through this field.
     */
    private var clipModel: ClipModelCoat = model
    /**
     * This must stay below clipModel, because property initialisers run in order and
     * getCanvasRatio reads clipModel.
     */
    private var canvasRatio: CanvasRatio = getCanvasRatio()
    private val canvasRatioLiveData = MutableLiveData<CanvasRatio>().apply {
        value = canvasRatio
    }
    private var canvasRect: RectF = clipModel.bounds
    private val canvasRectLiveData = MutableLiveData<RectF>().apply {
        value = canvasRect
    }

    val fullRect: RectF
        get() = RectF(0f, 0f, clipModel.width, clipModel.height)

    fun getCanvasRatio(): CanvasRatio {
        return clipModel.canvasRatio
    }

    fun getCanvasRatioLiveData(): MutableLiveData<CanvasRatio> {
        return canvasRatioLiveData
    }

    fun getCanvasRect(): RectF {
        return canvasRect
    }

    fun getCanvasRectLiveData(): MutableLiveData<RectF> {
        return canvasRectLiveData
    }

     /**
      * The current canvasRect is passed through scaleToFit against the given view bounds. The
      * result becomes the new canvasRect, so every editor is updated through setCanvasRect.
      */
     fun updateRect(rect: Rect) {
        setCanvasRect(scaleToFit(canvasRect, RectF(rect)))
    }

    fun setModel(model: ClipModelCoat) {
        clipModel = model
        // The ratio and rect are set before the resize, because updateCanvasSize reads canvasRect
        // for the painter and the background.
        setCanvasRatio(clipModel.canvasRatio)
        setCanvasRect(clipModel.bounds)
        updateCanvasSize(RectF(0f, 0f, clipModel.width, clipModel.height))
    }

    fun updateCanvasSize(value: RectF) {
        // The model is resized first, so that the editors below read its new width and height. The
        // painter here gets canvasRect's size as its viewport.
        clipModel.resize(value.width(), value.height())
        PainterUtils.updateSize(graphicEditor.painterInfo, value.width().roundToInt(), value.height().roundToInt(), canvasRect.width(), canvasRect.height(), false)
        graphicEditor.refresh()
        elementEditor.resizeCanvas(value.width(), value.height())
        markEditor.updateTransform(value.width(), value.height())
        coverEditor.setCover(clipModel.cover)
        backgroundEditor.renderBackground(canvasRect, clipModel.background)
        // Elements are bound again before the relayout, so the editor works on the model's current
        // element list.
        elementEditor.bindElements(clipModel.elements)
        elementEditor.relayoutElements(clipModel.elements)
    }

    /**
     * Unlike setCanvasRect, this leaves canvasRect and its LiveData unchanged and does not resize
     * the painter. Only the model bounds and the editors follow the viewport.
     */
    fun updateViewport(viewport: RectF) {
        clipModel.bounds = viewport
        markEditor.updateViewport(viewport)
        coverEditor.setCoverInViewport(viewport, clipModel.cover)
        elementEditor.bindElements(clipModel.elements)
        elementEditor.updateElementViewport(clipModel.elements)
        backgroundEditor.renderBackground(viewport, clipModel.background)
    }

    suspend fun changeRatio(width: Int, height: Int, ratio: CanvasRatio) {
        // Both rects come from the same ratio. export is sized from the given width and height and
        // becomes the canvas rect, while cameraRect is sized from the P720 resolution and becomes
        // the model's canvas size.
        val export = RectCalculator.calculateRect(width, height, ratio.value)
        val cameraRect = RectCalculator.calculateRect(Definition.P720.resolution.first.toInt(), Definition.P720.resolution.second.toInt(), ratio.value)

        // setCanvasRect runs before updateCanvasSize so that the resize reads the new canvasRect.
        setCanvasRatio(ratio)
        setCanvasRect(export)
        updateCanvasSize(cameraRect)

        // Only SuspendableElement items are told that the ratio changed, and each is then
        // refreshed and reported to the element editor.
        clipModel.elements.forEach {
            if (it is SuspendableElement) {
                it.onCanvasRatioChanged()
                elementEditor.refreshElement(it)
                elementEditor.notifyElementChanged(it)
            }
        }
    }

    fun setCanvasRatio(value: CanvasRatio) {
        canvasRatio = value
        // Assigning value directly, rather than using postValue, requires the caller to be on the
        // main thread.
        canvasRatioLiveData.value = value
    }

    fun setCanvasRect(value: RectF) {
        // canvasRect is stored first, because the cover and background calls below read this field
        // rather than the argument.
        canvasRect = value
        //更新高清画布
        PainterUtils.updateSize(graphicEditor.painterInfo, fullRect.width().roundToInt(), fullRect.height().roundToInt(), value.width(), value.height(), false)
        graphicEditor.refresh()

        clipModel.bounds = value
        markEditor.updateViewport(value)
        coverEditor.setCoverInViewport(canvasRect, clipModel.cover)
        elementEditor.bindElements(clipModel.elements)
        elementEditor.updateElementViewport(clipModel.elements)
        backgroundEditor.renderBackground(canvasRect, clipModel.background)
        // The LiveData is updated last, after every editor already has the new rect.
        canvasRectLiveData.value = value
    }
}
