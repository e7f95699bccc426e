/*
 * Represents a sticker on the video timeline whose geometry comes from an attached painter-editor
 * element held in attachElement. copy duplicates the serialized fields through a Moshi JSON round
 * trip, then clones the attached element under a new identity and stores it back into elementJson.
 * resize scales and moves the attached element to a target rectangle, then exports the sticker
 * again into the thumbnail's folder. transform projects the element's rectangle from canvas space
 * into the viewport and returns it as a normalized offset, a uniform scale and a rotation relative
 * to the source size.
 */
package com.ixsatix.video.clip.edit.model.media.element

import android.graphics.Matrix
import android.graphics.RectF
import android.text.TextUtils
import com.ixsatix.module.ttxs.imageedit.common.data.ElementJsonHelper
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.video.clip.edit.model.CmsMaterial
import com.ixsatix.video.clip.edit.model.ClipOption
import com.ixsatix.video.clip.edit.viewmodel.track.StickerTrack
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.rx2.await
import java.io.File
import java.util.UUID
import kotlin.math.max

class DynamicSticker : BaseVisibleElement(), CmsMaterial, Material {

    var source = ""

    var thumbnail = ""

    var elementJson = ""

    override var sourceWidth = 0

    override var sourceHeight = 0

    /**
     * Taken from the attached element's markId, or 0 while no element is attached, so it cannot be
     * assigned directly.
     */
    override val materialId: Int
        get() {
            return attachElement?.markId ?: 0
        }

    /**
     * This and isMirror read false when no element is attached or the element is not a
     * StickElementModel.
     */
    val isLoop get() = (attachElement as? StickElementModel)?.isLoop ?: false

    val isMirror get() = (attachElement as? StickElementModel)?.isMirror ?: false

    /**
     * Being transient, Moshi skips this field, so the JSON round trip in copy leaves it null on
     * the copy and copy has to attach a clone itself.
     */
    @Transient
    var attachElement: BaseElement? = null

    override fun copy(): DynamicSticker {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val adapter = moshi.adapter(DynamicSticker::class.java)
        // The new uuid keeps the copy distinct from this sticker even though every serialized
        // field matches.
        val copy = adapter.fromJson(adapter.toJson(this))!!
        copy.uuid = UUID.randomUUID().toString()
        // The clone gets a fresh identity so that both stickers do not share one in the painter;
        // elementJson is rewritten only when an element exists, otherwise it keeps the string
        // carried over by the JSON copy.
        val element = attachElement?.clone()?.apply { setIdentify(BaseElement.getNextIdentify()) }
        element?.let {
            copy.elementJson = ElementJsonHelper.toJson(element)
        }
        copy.attachElement = element
        return copy
    }

    override val options: List<ClipOption>
        get() = listOf(
            ClipOption.DivisionOption(this),
            ClipOption.CopyOption(this),
            ClipOption.DeleteOption(this)
        )

    override val zIndexBase: Int
        get() = 4000

    override fun contain(viewport: RectF, x: Float, y: Float): Boolean {
        // Hit testing is delegated to the element, and the viewport is not used; with no element
        // nothing is hit.
        return attachElement?.checkInTouchPoint(x, y) ?: false
    }

    override suspend fun resize(viewport: RectF, resize: RectF) {
        val element = attachElement ?: return
        val base = element.getElementRectNoInsetsInParent(false, RectF())
        // Only the width ratio is used, and it scales around the element's current centre, e.g. a
        // base width of 200 and a resize width of 300 give a factor of 1.5.
        element.onScale(resize.width() / base.width(), base.centerX(), base.centerY(), false)
        // The resize rectangle is relative to the viewport, e.g. viewport.left 10, resize.left 50
        // and element.left 40 give offsetX 20.
        val offsetX = viewport.left + resize.left - element.left
        val offsetY = viewport.top + resize.top - element.top
        element.onTranslate(offsetX, offsetY, 0.0f, 0.0f, 0.0f, 0.0f, false)
        // Without a thumbnail path there is no folder to export into, so only the geometry
        // changes.
        if (TextUtils.isEmpty(thumbnail)) return
        val distPath = File(thumbnail).parentFile
        try {
            // A failed export, or an element that is not a StickElementModel, ends up in the catch
            // below and is only printed.
            val rx = StickerTrack.exportSticker(element as StickElementModel, distPath)
            rx.await()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun transform(viewport: RectF, offset: Boolean): Transform {
        val element = attachElement ?: return Transform()
        val canvasElement = element.parent ?: return Transform()
        val elementRect = element.getElementRectInParent(false, RectF())

        val sourceRect = RectF(0.0f, 0.0f, sourceWidth.toFloat(), sourceHeight.toFloat())
        //2. 获取显示区域
        val displayRect = if (offset) {
            RectF(viewport)
        } else {
            RectF(0.0f, 0.0f, viewport.width(), viewport.height())
        }
        //3. 判断Source的实际区域
        val containerRect = RectF(0.0f, 0.0f, canvasElement.width, canvasElement.height)
        val scaleX = displayRect.width() / containerRect.width()
        val scaleY = displayRect.height() / containerRect.height()
        // The larger ratio makes the canvas cover the display, e.g. a 1000x1000 canvas on a
        // 500x800 display gives a scale of 0.8 and an 800x800 canvas that overflows the display's
        // width.
        val scale = max(scaleX, scaleY)
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        //画布空间
        matrix.mapRect(containerRect, containerRect)
        matrix.mapRect(elementRect, elementRect)
        //显示空间

        val translate = Matrix()
        // This centres the scaled canvas on the display and shifts the element rectangle by the
        // same amount.
        translate.postTranslate(
            displayRect.centerX() - containerRect.centerX(),
            displayRect.centerY() - containerRect.centerY()
        )
        translate.mapRect(elementRect, elementRect)

        return Transform().also {
            // The element's centre offset from the source centre is divided by the viewport size,
            // and its width ratio to the source is used for both scale axes.
            it.translationX = (elementRect.centerX() - sourceRect.centerX()) / viewport.width()
            it.translationY = (elementRect.centerY() - sourceRect.centerY()) / viewport.height()
            it.scaleX = elementRect.width() / sourceRect.width()
            it.scaleY = it.scaleX
            // The rotation sign is kept for mirrored stickers and negated otherwise.
            it.rotateZ =
                if (element is StickElementModel && element.isMirror) element.transform.rotationDegree else -element.transform.rotationDegree
        }
    }
}
