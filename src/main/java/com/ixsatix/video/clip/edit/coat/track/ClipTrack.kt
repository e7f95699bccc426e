/*
 * One track of the clip: the element coats of the ElementsCoat that sit on `track`. Elements of a
 * track are laid out in rows; a row never holds two elements whose time spans overlap, and
 * findRow gives the first row where a span fits. Adding, removing and replacing go through the
 * ElementsCoat, so the layout's own element list stays in step.
 */
package com.ixsatix.video.clip.edit.coat.track

import android.graphics.RectF
import android.util.SizeF
import com.ixsatix.video.clip.edit.coat.ElementsCoat
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.Track

open class ClipTrack(protected val elementsCoat: ElementsCoat, val track: Track) {

    open val elements: List<ElementCoat>
        get() = elementsCoat.getElements().filter { it.track == track }

    open fun onElementAdded(element: ElementCoat) {}

    fun addElement(element: ElementCoat) {
        elementsCoat.addCoat(element)
        onElementAdded(element)
    }

    fun removeElement(element: ElementCoat) {
        elementsCoat.removeCoat(element)
    }

    fun replaceElement(old: ElementCoat, new: ElementCoat) {
        elementsCoat.replaceCoat(old, new)
        onElementAdded(new)
    }

    /**
     * Takes the element off its row and puts it back on the first row where its (changed) time
     * span fits.
     */
    fun detachElement(element: ElementCoat) {
        removeElement(element)
        element.row = findRow(element.start, element.duration)
        addElement(element)
    }

    /**
     * The first row, from 0 up, with no element overlapping start..start + duration.
     */
    fun findRow(start: Long, duration: Long): Int {
        val end = start + duration
        val busyRows = elements.filter { it.start <= end && it.end >= start }.map { it.row }.toSet()
        var row = 0
        while (row in busyRows) row++
        return row
    }

    /**
     * 画布大小
     */
    fun getCanvasSize(): SizeF = elementsCoat.getBounds().let { SizeF(it.width(), it.height()) }

    /**
     * 画布在编辑器中的显示区域
     */
    fun getCanvasRect(): RectF = elementsCoat.getViewport()

    /**
     * 简单模式：新元素从它开始时刻所在的主轨道片段的开头开始
     */
    fun alignElement(element: ElementCoat) {
        elementsCoat.getElements()
            .firstOrNull { it.track == Track.Main && it.start <= element.start && element.start <= it.end }
            ?.let { element.start = it.start }
    }
}
