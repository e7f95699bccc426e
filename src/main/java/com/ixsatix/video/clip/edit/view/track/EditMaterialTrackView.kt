/*
 * A track container that keeps one child EditMaterialView for each material in a
 * MaterialTrackViewModel and draws a guide line over them. observeViewModel connects the
 * observables: insert, remove and update actions add, drop or rebind children; scale and row-count
 * changes rebind every child; the current element drives selection and gray covers. Subclasses
 * supply the view model and build the child views. The guide line runs from the slider width to
 * the pixel length of the editor duration at the current scale.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.model.media.element.Material
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.ElementTrack
import com.ixsatix.video.clip.edit.viewmodel.track.MaterialTrackViewModel
import com.ixsatix.video.clip.extension.dpToPixels

/**
 * Implements GuideLineListener so each child it creates can toggle guideLineVisible on this track.
 */
abstract class EditMaterialTrackView<T : Material> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), EditMaterialView.GuideLineListener {

    /**
     * Must be assigned before observeViewModel runs, because its actions and rowCountData are
     * observed there.
     */
    abstract var materialViewModel: MaterialTrackViewModel<T>
    /**
     * Called once per Insert action; the new view is added as a child, then bound.
     */
    abstract fun createMaterialView(): EditMaterialView<T>

    /**
     * The stroke width also serves as the line's y coordinate, so the whole stroke stays inside
     * the top edge.
     */
    private val paint: Paint by lazy {
        Paint().apply {
            color = resources.getColor(R.color.blue_2354F4)
            style = Paint.Style.STROKE
            strokeWidth = 2.dpToPixels().toFloat()
        }
    }

    /**
     * Skips invalidate when the value is unchanged, so repeated calls from children cause no
     * redraw.
     */
    override var guideLineVisible: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    // 指示线 时间对应长度
    private var guideLineTime: Long = 0
    // 缩放比
    private var scale: Float = 1F

    /**
     * Lets children and the guide line draw beyond this view's bounds and padding.
     */
    init {
        clipChildren = false
        clipToPadding = false
    }

    open fun observeViewModel(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {

        viewModel.currentElementObservable.observe(lifecycleOwner) { element ->
            children.forEach {
                if (it is EditMaterialView<*>) {
                    // When element is null, no child is selected and none is grayed; otherwise
                    // every non-matching child gets the gray cover.
                    it.isSelected = it.model == element
                    it.setGrayCoverViewVisibility(element != null && it.model != element)
                }
            }
        }

        viewModel.scaleObservable.observe(lifecycleOwner) {
            scale = it
            children.forEach { view ->
                if (view is EditMaterialView<*>) {
                    // Children are typed EditMaterialView<*>, so they are cast before being
                    // rebound with the new scale.
                    @Suppress("UNCHECKED_CAST") (view as EditMaterialView<Material>).bind(view.model, viewModel, it, materialViewModel.rowCount)
                }
            }
        }

        viewModel.durationObservable.observe(lifecycleOwner) {
            // Only the value is stored; it appears at the next redraw, such as when
            // guideLineVisible changes.
            this.guideLineTime = it
        }

        materialViewModel.actions.observe(
            lifecycleOwner, { action ->
                when (action) {
                    is ElementTrack.TrackAction.Insert -> {
                        val materialView = createMaterialView()
                        addView(materialView)
                        materialView.bind(
                            action.item, viewModel,
                            viewModel.scale, materialViewModel.rowCount
                        )
                        materialView.listener = this
                    }
                    is ElementTrack.TrackAction.Remove ->
                        removeView(findMaterialView(action.item))
                    is ElementTrack.TrackAction.Update ->
                        findMaterialView(action.item)?.bind(action.item, viewModel,
                            viewModel.scale, materialViewModel.rowCount)
                }
            }
        )

        materialViewModel.rowCountData.observe(lifecycleOwner) {
            children.forEach { view ->
                if (view is EditMaterialView<*>) {
                    @Suppress("UNCHECKED_CAST") (view as EditMaterialView<Material>).bind(view.model, viewModel, viewModel.scale, it)
                }
            }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (guideLineVisible) {
            // Drawn after the children so the line sits on top. For example, with SliderWidth 20
            // and a duration of 300 pixels, it spans x=20 to x=320.
            canvas.drawLine(EditMaterialSliderView.SliderWidth.toFloat(), paint.strokeWidth,
                (EditMaterialSliderView.SliderWidth + guideLineTime.durationToPixels(scale)).toFloat(), paint.strokeWidth, paint)
        }
    }

    /**
     * Builds a new list on each access, so removing views while iterating it does not change the
     * list.
     */
    private val children get() = (0 until childCount).map { getChildAt(it) }

    /**
     * Matches by id rather than equality, so an updated copy of a material still finds its view.
     * Returns null when nothing matches.
     */
    private fun findMaterialView(material: T) =
        children.find { it is EditMaterialView<*> && it.model.id == material.id } as? EditMaterialView<T>
}
