/*
 * Binds painter elements to graphic items on a material track. Each item keeps the element it
 * draws (attachElement), a rendered bitmap (source) and the element serialized to JSON. Items come
 * either from a live element and bitmap, or, in replaceAll, from their stored JSON plus a freshly
 * exported bitmap. Painter edits find their item through findItem and are reported with update and
 * a key naming what changed. Time and row placement are left to the base class.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import android.graphics.Bitmap
import com.ixsatix.module.ttxs.imageedit.common.data.ElementJsonHelper
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.paint.ExportCallback
import com.ixsatix.painter.core.paint.export.GDElementExporter
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2
import com.ixsatix.painter.editor.model.watermark.WatermarkHelper
import com.ixsatix.video.clip.edit.model.media.element.graphic.Graphic
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

abstract class GraphicTrackViewModel<T : Graphic>(
        parent: EditViewModel,
        items: List<T>,
) : MaterialTrackViewModel<T>(parent, items) {

    /**
     * Returns without inserting anything when Graphic.create gives null. The JSON is stored so
     * replaceAll can rebuild the element later.
     */
    fun create(element: BaseElement, source: Bitmap, start: Long, duration: Long = 2000L) {
        val graphic = Graphic.create(element) ?: return
        graphic.let {
            it.start = start
            it.duration = duration
            it.row = findFreeRow(start, duration)
            it.elementJson = ElementJsonHelper.toJson(element)
        }
        renderGraphic(graphic as T, element, source)
        editViewModel.currentElement = graphic
    }

    /**
     * Reattaches a live element and bitmap to its existing item and makes it visible again; does
     * nothing if findItem finds no match.
     */
    fun attachElementSource(element: BaseElement, source: Bitmap) {
        findItem(element)?.let {
            it.isVisible = true
            it.attachElement = element
            it.source = source
            it.elementJson = ElementJsonHelper.toJson(element)
            update(it, "all")
        }
    }

    fun setElementVisible(element: BaseElement, visible: Boolean) {
        findItem(element)?.let {
            it.isVisible = visible
            update(it, "visible")
        }
    }

    fun removeElement(element: BaseElement) {
        findItem(element)?.apply { remove(this) }
    }

    /**
     * create and replaceAll insert new items through this, so overrides see both paths.
     */
    protected open fun renderGraphic(item: T, element: BaseElement, source: Bitmap) {
        item.attachElement = element
        item.source = source
        insert(item)
    }

    // Subclasses set the title first; the view is told through the "title" key.
    open fun refreshElementTitle(item: T, title: String?) {
        update(item, "title")
    }

    override fun duplicate(item: T) {
        // 复制一份
        val copy = item.copy()
        // 向右下偏移25dp
        val delta = 25.dpToPixels() / editViewModel.playerHelper.painterInfo.scale
        val attachElement = copy.attachElement ?: return
        attachElement.setLeftTop(attachElement.left + delta, attachElement.top + delta)
        copy.row = findFreeRow(copy.start, copy.duration)
        // The copy gets its own mutable bitmap instead of sharing the original's.
        copy.source = item.source?.copy(Bitmap.Config.ARGB_8888, true)
        insert(copy as T)
        editViewModel.currentElement = copy
    }

    fun setItemVisible(item: T, visible: Boolean) {
        item.isVisible = visible
        update(item, "visible")
    }


    fun scaleItem(item: T, scale: Float) {
        // Identity values (scale 1, zero distance, zero rotation) return early in these three
        // methods, so no "transform" update is sent; scaling pivots on the point 0.5, 0.5.
        if (scale == 1f) return
        val attachElement = item.attachElement ?: return
        attachElement.onScale(scale, 0.5f, 0.5f, false)
        update(item, "transform")
    }

    fun translateItem(item: T,
                      distanceX: Float,
                      distanceY: Float,
                      centerX: Float,
                      centerY: Float,
                      containerW: Float,
                      containerH: Float) {
        if (distanceX == 0f && distanceY == 0f) return
        val attachElement = item.attachElement ?: return
        attachElement.onTranslate(distanceX, distanceY, centerX, centerY, containerW, containerH, false)
        update(item, "transform")
    }

    fun rotateItem(item: T, rotation: Float) {
        if (rotation == 0f) return
        val attachElement = item.attachElement ?: return
        attachElement.onRotate(rotation, false)
        update(item, "transform")
    }

    /**
     * Matching on the top group element too means a child inside a group resolves to the item
     * holding its group.
     */
    fun findItem(element: BaseElement) =
            items.find { it.attachElement?.identify == element.identify || it.attachElement?.identify == element.topGroupElement?.identify }


    override fun replaceAll(newItems: List<T>) {
        // 每个item创建一个新的element
        val diffItems = items.filter { !newItems.map { n -> n.id }.contains(it.id) }
        diffItems.forEach {
            remove(it)
        }
        newItems.forEach { item ->
            val element = ElementJsonHelper.fromJson(item.elementJson) ?: return@forEach
            if (element is WatermarkElementModel2) {
                WatermarkHelper.resetToFullscreen(element, editViewModel.playerHelper.painterInfo.width.toFloat(), editViewModel.playerHelper.painterInfo.height.toFloat())
            }
            element.isHidden = true
            exportBitmap(element).subscribe { bitmap ->
                val index = items.indexOfFirst { it.id == item.id }
                if (index == -1) {
                    renderGraphic(item, element, bitmap)
                } else {
                    item.attachElement = element
                    item.source = bitmap
                    replaceItem(index, item)
                }
            }

        }
    }

    open fun splitAtCurrentTime(item: T): Boolean {
        val currentTime = editViewModel.currentTime
        // Both halves must be at least 30 long. With start 1000, end 3000 and current time 2000,
        // the original shrinks to 999 and the clone covers 2000 for 1000. The clone loses its
        // in-animation, shares the original's bitmap, and the original loses its out-animation.
        val leftDuration = currentTime - item.start - 1
        val rightDuration = item.end - currentTime
        if (leftDuration >= 30 && rightDuration >= 30) {
            val clone = item.copy() as T
            clone.start = currentTime
            clone.duration = rightDuration
            clone.animationIn = null
            clone.source = item.source
            item.animationOut = null
            // The original is shortened through the base update, which applies the new duration
            // only if the slot is free.
            update(item, duration = leftDuration)
            insert(clone)
            editViewModel.currentElement = null
            return true
        } else {
            return false
        }
    }

    companion object {
        /**
         * A failure or a null bitmap becomes an error, and results arrive on the Android main
         * thread. Single.create is lazy, so the export runs again on each subscription.
         */
        fun exportBitmap(element: BaseElement): Single<Bitmap> {
            return Single.create<Bitmap> {
                val exporter = GDElementExporter<BaseElement>(element, null, true)
                exporter.export(object : ExportCallback<Bitmap> {
                    override fun onExportFail(e: Exception) {
                        it.onError(e)
                    }

                    override fun onExportSuccess(bitmap: Bitmap?, path: String?) {
                        if (bitmap == null) {
                            it.onError(Throwable("GDElementExporter export bitmap failed"))
                        } else {
                            it.onSuccess(bitmap)
                        }
                    }

                })
            }.observeOn(AndroidSchedulers.mainThread())
        }

    }
}
