/*
 * Builds a selection overlay element that copies the geometry and state of a coat's element and
 * turns gestures on it into calls on the edit view's event adapter. applyElement copies position,
 * size (shrunk by any content inset), transform and flags from the source element. It runs at
 * construction, on refresh and before each sync call. BounderRules are chosen lazily from the coat
 * type, the business mode and the element count. They decide which handle icons and draggable tags
 * the EditBounderView gets, and which translate, rotate and scale gestures are forwarded. The sync
 * methods mark a gesture as performed, so notifyOperateComplete reports completion only after a
 * real gesture.
 */
package com.ixsatix.video.clip.edit.model

import android.graphics.RectF
import android.view.ViewGroup

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.ElementEventListener
import com.ixsatix.painter.core.paint.render.ElementRenderer
import com.ixsatix.painter.core.view.ElementView
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.painter.editor.util.ContentScaleHelper
import com.ixsatix.painter.editor.view.editstatus.EditStatusConfig
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.ZoomCoat
import com.ixsatix.video.clip.edit.coat.element.media.AudioElement2
import com.ixsatix.video.clip.edit.coat.element.clip.ClipCoat
import com.ixsatix.video.clip.edit.coat.element.image.ImageFrame
import com.ixsatix.video.clip.edit.coat.element.impl.CustomTextElement
import com.ixsatix.video.clip.edit.view.EditBounderView
import com.ixsatix.video.clip.edit.view.GDVideoEditView
import com.ixsatix.video.clip.edit.view.render.BounderRenderer

/****
 * BounderElement 是一个操作描述性Element
 * 通常用作浮层组件来移动、旋转、缩放其他Element
 */
class BounderElement(
    var fromCoat: ElementCoat,
    private val elements: List<ElementCoat>,
    private val mode: BusinessMode,
    private val elementEventListenerAdapter: GDVideoEditView.ElementEventAdapter,
) : ImageBoxElementModel() {
    companion object {
        const val TAG = "BounderElement"
        private val SCALE_ICON_RES = com.ixsatix.painter.editor.R.drawable.editor_ic_circle_dot
        private val ROTATION_ICON_RES = com.ixsatix.painter.editor.R.drawable.editor_ic_rotation
        private val TRANSLATE_ICON_RES = com.ixsatix.painter.editor.R.drawable.editor_ic_translate
        private val DELETE_ICON_RES = com.ixsatix.painter.editor.R.drawable.editor_ic_delete
    }

    /**
     * Box padding captured from the source element, returned by getElementBoxPadding instead of a
     * value computed for this overlay.
     */
    private var elementBoxPadding = 0
    /**
     * Resolved once, on first access, from the fromCoat current at that moment; later reassigning
     * fromCoat does not rebuild it.
     */
    private val rules: BounderRules by lazy { BounderRules.forMode(fromCoat, mode, elements) }

    init {
        // Copying state at construction gives the overlay geometry before any view or renderer is
        // created.
        applyElement(fromCoat.element)
    }

    /**
     * A null argument falls back to the element of the current fromCoat.
     */
    fun refresh(element: BaseElement?) {
        applyElement(element ?: fromCoat.element)
    }

    /**
     * Runs before every sync call, so the overlay follows the element after each gesture step. It
     * also makes the overlay draggable, rotatable, selected and visible whatever the source's own
     * flags are.
     */
    private fun applyElement(element: BaseElement) {
        version = element.version
        uuid = element.uuid
        contour = element.contour
        identify = element.identify
        // RectF.inset shrinks both sides by each amount: a 100x80 rect with left inset 10 and top
        // inset 5 becomes 80x70, so the overlay frames the content rather than the outer box.
        val rectF = element.getElementRectInCanvas(false, RectF())
        if (ContentScaleHelper.hasContentInset(element)) {
            val contentInset = element.getContentInset(false)
            rectF.inset(contentInset.left, contentInset.top)
        }
        height = rectF.height()
        width = rectF.width()
        left = rectF.left
        top = rectF.top
        transform = element.transform
        transform3D = element.transform3D
        padding = element.padding
        shadow = element.shadow
        elementBoxPadding = element.getElementBoxPadding(false)
        isFrozen = element.isFrozen
        isLock = element.isLock
        isEditable = element.isEditable
        setDragable(true)
        setRotatable(true)
        setResize(1)
        // Only in SIMPLE mode are drag and rotate also switched on for the source element itself.
        if (mode == BusinessMode.SIMPLE) {
            element.setDragable(true)
            element.setRotatable(true)
        }
        opacity = element.opacity
        // The overlay is always shown selected and visible, even when the source element is
        // hidden.
        isSelected = true
        isHidden = false
    }

    /**
     * Drawing goes through BounderRenderer instead of the base image-box renderer.
     */
    override fun createRenderer(): ElementRenderer<*> {
        return BounderRenderer<BounderElement>()
    }

    /**
     * The view takes its handle setup from the rules and reports events to the adapter; setElement
     * ties it back to this overlay.
     */
    override fun createElementView(parent: ViewGroup): ElementView<*> {
        val context = parent.context
        val config = buildEditStatusConfig()
        val view = EditBounderView(context, config, elementEventListenerAdapter)
        view.setElement(this)
        view.layoutParams = createElementViewLayoutParams()
        return view
    }

    /**
     * Handles are added in a fixed order with slot numbers 5, 4, 3 and 0, each icon and each
     * draggable tag gated by one flag bit. For example, DefaultRules with deleteFlag 0 gives the
     * rotation, scale and translate icons and all three tags, but no delete icon.
     */
    private fun buildEditStatusConfig(): EditStatusConfig {
        val builder = EditStatusConfig.Builder()
        val dragItems = ArrayList<String>()
        // Bit 1 of the rotate flags shows the 28 dp rotation handle.
        if (rules.canScale()) {
            builder.addSizedIcon(
                ROTATION_ICON_RES,
                5,
                DensityUtils.dp2px(IxsatixApplication.getContext(), 28f),
                "rotation"
            )
        }
        // Bit 2 of the rotate flags makes that handle draggable.
        if (rules.canRotate()) {
            dragItems.add("rotation")
        }

        // Bit 1 of the scale flags shows the scale handle, and bit 2 below makes it draggable.
        if (rules.canTap()) {
            builder.addIcon(
                SCALE_ICON_RES,
                4,
                "scale"
            )
        }

        if (rules.canLongPress()) {
            dragItems.add("scale")
        }

        // Bit 1 of the translate flags shows the translate handle, and bit 2 below makes it
        // draggable.
        if (rules.canMove()) {
            builder.addSizedIcon(
                TRANSLATE_ICON_RES,
                3,
                DensityUtils.dp2px(IxsatixApplication.getContext(), 28f),
                "translate"
            )
        }

        if (rules.canFlip()) {
            dragItems.add("translate")
        }
        // Only bit 1 of the delete flags is ever read.
        if (rules.canDelete()) {
            builder.addIcon(
                DELETE_ICON_RES,
                0,
                "delete"
            )
        }

        // Tags are set only when at least one is allowed, so LockedRules and ZoomRules leave the
        // builder's draggable tags as they are.
        if (dragItems.isNotEmpty()) {
            builder.setDraggableTags(dragItems)
        }

        return builder.build()
    }

    /**
     * Any caller that tries to attach a listener gets a RuntimeException; gestures reach the
     * adapter through the overrides below.
     */
    override fun setElementEventListener(elementEventListener: ElementEventListener<*>?) {
        throw RuntimeException("You CANT setup element listener in BounderElement, cause it is a FAKE Element, use proxy to override target method instead")
    }

    /**
     * The argument is ignored.
     */
    override fun getElementBoxPadding(b2: Boolean): Int {
        return elementBoxPadding
    }

    /**
     * Each sync method first refreshes from the target, then flags the gesture as performed, then
     * notifies with the new value, so notify handlers see the updated geometry.
     */
    fun syncRotationInfo(targetElement: BaseElement, rotation: Float) {
        applyElement(targetElement)
        markGestureOperated()
        notifyOnRotate(rotation)
    }

    fun syncScaleInfo(
        targetElement: BaseElement,
        scale: Float,
        innerScale: Float,
        outerScale: Float
    ) {
        applyElement(targetElement)
        markGestureOperated()
        notifyOnScale(scale, innerScale, outerScale)
    }

    fun syncMoveInfo(targetElement: BaseElement, x: Float, y: Float) {
        applyElement(targetElement)
        markGestureOperated()
        notifyOnMove(x, y)
    }

    /**
     * Taps on transparent pixels still hit the overlay instead of passing to the elements below.
     */
    override fun isClickAlphaPixelPassThrough(): Boolean = false

    override fun notifyOperateComplete() {
        // 这里如果只有点击选中的话, 是不需要发送完成的
        if (isGestureOperated) {
            elementEventListenerAdapter.onOperateComplete(this, null)
        }
        super.notifyOperateComplete()
    }

    override fun onSingleTouch(x: Float, y: Float) {
        // Taps and double taps are forwarded unconditionally, unlike translate, rotate and scale.
        elementEventListenerAdapter.onClick(this, x, y)
    }

    override fun onDoubleClick(x: Float, y: Float) {
        elementEventListenerAdapter.onDoubleClick(this, x, y)
    }


    override fun onTranslate(
        x: Float,
        y: Float,
        rotation: Float,
        cx: Float,
        cy: Float,
        scale: Float,
        b: Boolean
    ) {
        // Only the x and y values are forwarded, and only when bit 4 of the translate flags is
        // set.
        if (rules.canDrag()) {
            elementEventListenerAdapter.onTranslate(x, y)
        }
    }


    override fun onRotate(rotation: Float, b: Boolean) {
        // Forwarded only when bit 4 of the rotate flags is set.
        if (rules.canDoubleClick()) {
            elementEventListenerAdapter.onRotate(rotation)
        }
    }

    override fun onScale(scale: Float, innerScale: Float, outerScale: Float, b: Boolean): Float {
        // Forwarded only when bit 4 of the scale flags is set.
        if (rules.canPinch()) {
            elementEventListenerAdapter.onScale(scale, innerScale, outerScale)
        }
        // Returns 1 whether or not the scale was forwarded.
        return 1f
    }


    override fun onUp() {
        // Base handling runs first, then the adapter is told the touch ended.
        super.onUp()
        elementEventListenerAdapter.onUp(this)
    }

    // Each value is a bit mask: 1 shows the handle icon, 2 adds it to the draggable tags,
    // 4 forwards the gesture to the listener.
    abstract class BounderRules private constructor(
        private val scaleFlags: Int,
        private val rotateFlags: Int,
        private val translateFlags: Int,
        private val deleteFlags: Int
    ) {
        companion object {
            /**
             * SIMPLE and NORMAL choose rules by coat type; every other mode gets ZoomRules, which
             * allow only delete.
             */
            fun forMode(
                fromCoat: ElementCoat,
                mode: BusinessMode,
                elements: List<ElementCoat>
            ): BounderRules {
                return when (mode) {
                    BusinessMode.SIMPLE -> simpleRules(fromCoat, elements)
                    BusinessMode.NORMAL -> normalRules(fromCoat, elements)
                    else -> ZoomRules()
                }
            }

            /**
             * In SIMPLE mode delete is enabled for every coat except locked text, and elements is
             * never consulted.
             */
            private fun simpleRules(
                fromCoat: ElementCoat,
                elements: List<ElementCoat>
            ): BounderRules {
                return when (fromCoat) {
                    is AudioElement2, is ClipCoat, is ImageFrame -> MediaRules(7)
                    is CustomTextElement -> {
                        // Locked text gets no handles, no tags and no forwarded gestures.
                        if (fromCoat.isLocked()) LockedRules() else DefaultRules(7)
                    }

                    is ZoomCoat -> ZoomRules()
                    else -> DefaultRules(7)
                }
            }

            private fun normalRules(
                fromCoat: ElementCoat,
                elements: List<ElementCoat>
            ): BounderRules {
                // Delete is offered only when more than one element exists: a list of size 1 gives
                // 0, so no delete icon is shown.
                val deleteFlag = if (elements.size > 1) 7 else 0
                return when (fromCoat) {
                    is AudioElement2, is ClipCoat, is ImageFrame -> MediaRules(deleteFlag)
                    is CustomTextElement -> {
                        if (fromCoat.isLocked()) LockedRules() else DefaultRules(deleteFlag)
                    }

                    is ZoomCoat -> ZoomRules()
                    else -> DefaultRules(deleteFlag)
                }
            }
        }

        /**
         * Each check tests one bit. The first three read the scale flags, the next three the
         * rotate flags, canDelete the delete flags, and the last three the translate flags.
         */
        open fun canPinch(): Boolean = (scaleFlags and 4) == 4
        open fun canTap(): Boolean = (scaleFlags and 1) == 1
        open fun canLongPress(): Boolean = (scaleFlags and 2) == 2
        open fun canDoubleClick(): Boolean = (rotateFlags and 4) == 4
        open fun canScale(): Boolean = (rotateFlags and 1) == 1
        open fun canRotate(): Boolean = (rotateFlags and 2) == 2
        open fun canDelete(): Boolean = (deleteFlags and 1) == 1
        open fun canDrag(): Boolean = (translateFlags and 4) == 4
        open fun canMove(): Boolean = (translateFlags and 1) == 1
        open fun canFlip(): Boolean = (translateFlags and 2) == 2

        /**
         * Only the delete bits are set, so the only handle is the delete icon and no gesture is
         * forwarded.
         */
        class ZoomRules : BounderRules(0, 0, 0, 7)

        class LockedRules : BounderRules(0, 0, 0, 0)

        /**
         * MediaRules and DefaultRules both set every scale, rotate and translate bit and differ
         * only by type.
         */
        class MediaRules(private val deleteFlag: Int) : BounderRules(7, 7, 7, deleteFlag)

        class DefaultRules(private val deleteFlag: Int) : BounderRules(7, 7, 7, deleteFlag)
    }
}
