/*
 * Extends the painter image editor to outline selected video elements and to send selected coats
 * into the matching graphic editing state. bindViewModel wires LiveData from EditBounderViewModel:
 * a selection shows or clears the bounder, player time keeps it in step, and the selected coat
 * picks a GraphicStateMachine state. ElementEventAdapter gives listeners no-op defaults so they
 * need only implement onDelete. selectElement keeps user touches from making the bounder
 * itself the editing element.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.util.AttributeSet

import androidx.lifecycle.LifecycleOwner

import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.ElementEventListener
import com.ixsatix.painter.editor.GDImageEditView
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.coat.element.EffectCoatElement
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.capability.ClipElementState
import com.ixsatix.video.clip.edit.coat.element.impl.AudioCoat
import com.ixsatix.video.clip.edit.coat.element.impl.CustomTextElement
import com.ixsatix.video.clip.edit.coat.element.impl.EffectCoat
import com.ixsatix.video.clip.edit.coat.element.impl.ImageElement
import com.ixsatix.video.clip.edit.coat.element.impl.StickerElement
import com.ixsatix.video.clip.edit.model.BounderElement
import com.ixsatix.video.clip.edit.viewmodel.EditBounderViewModel
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.graphic.handler.sticker.StickerHandlerParams
import com.ixsatix.video.clip.graphic.handler.text.TextHandlerParams
import com.ixsatix.video.clip.template.TemplateActivity

import kotlin.jvm.JvmOverloads

class GDVideoEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GDImageEditView(
    context,
    attrs
) {

    /**
     * Every callback except onDelete is a no-op. A listener such as the one passed to
     * EditBounderView needs only to handle deletion.
     */
    abstract class ElementEventAdapter : ElementEventListener<BounderElement> {
        override fun onSelect(element: BounderElement) {}
        override fun onClick(element: BounderElement, x: Float, y: Float) {}
        override fun onDoubleClick(element: BounderElement, x: Float, y: Float) {}
        override fun onMove(dx: Float, dy: Float) {}
        override fun onRotate(degree: Float) {}
        override fun onScale(scaleX: Float, scaleY: Float) {}
        override fun onScaleRotate(scaleX: Float, scaleY: Float, rotateDegree: Float) {}
        override fun onGestureStart() {}
        override fun onGestureProgress(progress: Float) {}
        override fun onGestureEnd() {}
        override fun onGesture(element: BounderElement, type: BaseElement.GestureType?) {}
        abstract fun onDelete()
    }

    fun bindViewModel(owner: LifecycleOwner, viewModel: EditBounderViewModel) {
        viewModel.bindLifecycle(owner)
        // currentElement and selectedElement follow the same rule, so whichever emits last decides
        // the bounder. A ClipElementState that is not an EffectCoatElement is outlined. Effects,
        // other types and null clear it.
        viewModel.editViewModel.currentElement.observe(owner) {
            when (it) {
                is ClipElementState -> if (it is EffectCoatElement) {
                    viewModel.clearBounder()
                } else {
                    viewModel.showBounder(it)
                }

                else -> viewModel.clearBounder()
            }
        }
        viewModel.editViewModel.selectionViewModel.selectedElement.observe(owner) {
            when (it) {
                is ClipElementState -> if (it is EffectCoatElement) {
                    viewModel.clearBounder()
                } else {
                    viewModel.showBounder(it)
                }

                else -> viewModel.clearBounder()
            }
        }
        // Every player time change is forwarded to syncWithTime.
        viewModel.editViewModel.playerViewModel.currentTime.observe(owner) {
            viewModel.syncWithTime(it)
        }


        viewModel.selectedCoatLiveData.observe(owner) {
            // A null selection is ignored, so clearing the selection leaves the graphic state
            // unchanged.
            if (it == null) return@observe
            when (it) {
                is EffectCoat, is AudioCoat -> {
                    // State changes happen only when the view is hosted by EditActivity or
                    // TemplateActivity. In any other context these coats are ignored.
                    if (context is EditActivity || context is TemplateActivity) {
                        GraphicStateMachine.getInstance().changeState(
                            18L,
                            TextHandlerParams.create(0, it.uuid)
                        )
                    }
                }
                is CustomTextElement -> {
                    if (context is EditActivity || context is TemplateActivity) {
                        GraphicStateMachine.getInstance().changeState(
                            34L,
                            TextHandlerParams.create(
                                if (it.isCustom) 0 else 10,
                                it.uuid
                            )
                        )
                    }
                }
                is StickerElement, is ImageElement -> {
                    // Stickers and images change state only inside TemplateActivity.
                    if (context is TemplateActivity) {
                        GraphicStateMachine.getInstance().changeState(
                            42L,
                            StickerHandlerParams.create()
                        )
                    }
                }
                else -> {
                    // Remaining coats only notify a TemplateActivity, and only for Main or Pip
                    // tracks in SIMPLE mode. The as? cast makes this a no-op in any other host.
                    if ((it.track == Track.Main || it.track == Track.Pip) && viewModel.editViewModel.businessMode == BusinessMode.SIMPLE) {
                        (context as? TemplateActivity)?.notifyElementReplaced()
                    }
                }
            }
        }
    }

    override fun selectElement(newElement: BaseElement?, fromUser: Boolean) {
        // A user-driven selection of a BounderElement is dropped, so tapping the bounder never
        // makes it the editing element. Calls with fromUser false still reach the parent.
        if (fromUser && newElement is BounderElement) {
            return
        }
        super.selectElement(newElement, fromUser)
    }
}
