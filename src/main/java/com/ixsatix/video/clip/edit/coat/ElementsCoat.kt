/*
 * The element coats of one clip layout, kept in step with the layout's own element list: every
 * track coat adds, removes and replaces coats through it, and reassignTracks gives each element
 * the track id of its z-index.
 */
package com.ixsatix.video.clip.edit.coat

import android.graphics.RectF
import com.ixsatix.video.clip.edit.coat.element.ElementCoat

interface ElementsCoat {

    fun getElements(): List<ElementCoat>

    /**
     * 画布大小（原点为 0,0）
     */
    fun getBounds(): RectF

    /**
     * 画布在编辑器中的显示区域
     */
    fun getViewport(): RectF

    fun addCoat(coat: ElementCoat)

    fun removeCoat(coat: ElementCoat)

    fun replaceCoat(old: ElementCoat, new: ElementCoat)

    fun reassignTracks()

    fun findByUuid(uuid: String): ElementCoat?
}
