/*
 * Rotate-crop panel variant using the pad layout and drawables. bind stores the callback, resizes
 * the top icons of the rotate and mirror labels to 18dp squares, then wires the rotation ruler,
 * whose start, move and end events go unchanged to the stored callback. setImageElement and
 * syncRotation move the ruler to the element's rotationDegree, or to 0 when there is no element.
 * The drag hint and teardown do nothing here.
 */
package com.ixsatix.module.ttxs.imageedit.crop

import android.view.View
import android.widget.TextView
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.tools.base.photoedit.bean.CropRatioBean
import com.ixsatix.module.tools.base.photoedit.crop.view.PadRotateRuleView
import com.ixsatix.module.tools.base.photoedit.crop.view.RotateListener
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.editor.model.ImageBoxElementModel

/**
 *Description pad 旋转剪切能力
 */
class PadRotateCropPresenter : ImageElementCropPresenter {
    /**
     * Looked up in bind and null until then, so setImageElement and syncRotation have no effect
     * before bind.
     */
    private var rotateRuleView: PadRotateRuleView? = null
    private var callback: ImageElementCropPresenter.RotateCallback? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_mark_pad_image_element_crop
    }

    override fun bind(rootView: View, callback: ImageElementCropPresenter.RotateCallback) {
        this.callback = callback
        // 18dp converted to pixels for the current screen density; used as both width and height
        // of each label icon.
        val sizePx = DensityUtils.dp2px(IxsatixApplication.getContext(), 18f)
        val tvRotate = rootView.findViewById<TextView>(R.id.tv_photo_template_crop_rotate)
        // Index 1 is the top drawable. setCompoundDrawables uses the bounds already set on the
        // drawable, so setBounds must come first, and passing null for the other sides clears any
        // left, right or bottom icon.
        tvRotate.compoundDrawables[1].also {
            it.setBounds(0, 0, sizePx, sizePx)
           tvRotate.setCompoundDrawables(null, it, null, null)
        }
        val tvMirror = rootView.findViewById<TextView>(R.id.tv_photo_template_crop_mirror)
        tvMirror.compoundDrawables[1].also {
            it.setBounds(0, 0, sizePx, sizePx)
            tvMirror.setCompoundDrawables(null, it, null, null)
        }
        initRotateRuleView(rootView)
    }
    override fun setImageElement(element: ImageBoxElementModel?) {
        // The update is deferred to the view's message queue, so it runs after work already queued
        // there; the element is captured now, and the last call posted decides the final degree.
        rotateRuleView?.post {
            if (element != null) {
                syncRotation(element)
            } else {
                // Same result as syncRotation(null): the ruler returns to 0 degrees.
                rotateRuleView?.setCurrentDegree(0f)
            }
        }
    }

    /**
     * Builds a new list on each call. Ids 0 to 5 are free, 1:1, 4:3, 3:4, 16:9 and 9:16, in that
     * order, each with its pad icon and label.
     */
    override fun getCropRatios(): List<CropRatioBean> {
        return ArrayList<CropRatioBean>().apply {
            add(CropRatioBean(0, R.drawable.photo_edit_pad_crop_ratio_free_sel, R.string.tool_crop_ratio_free))
            add(CropRatioBean(1, R.drawable.photo_edit_pad_crop_ratio_1_1_sel, R.string.tool_crop_ratio_1_1))
            add(CropRatioBean(2, R.drawable.photo_edit_pad_crop_ratio_4_3_sel, R.string.tool_crop_ratio_4_3))
            add(CropRatioBean(3, R.drawable.photo_edit_pad_crop_ratio_3_4_sel, R.string.tool_crop_ratio_3_4))
            add(CropRatioBean(4, R.drawable.photo_edit_pad_crop_ratio_16_9_sel, R.string.tool_crop_ratio_16_9))
            add(CropRatioBean(5, R.drawable.photo_edit_pad_crop_ratio_9_16_sel, R.string.tool_crop_ratio_9_16))
        }
    }

    override fun syncRotation(element: ImageBoxElementModel?) {
        // An element rotated 30 degrees puts the ruler at 30. Unlike setImageElement, this applies
        // immediately instead of being posted.
        val targetDegree = if (element != null) {
            element.imageTransform.rotationDegree
        } else {
            0f
        }
        rotateRuleView?.setCurrentDegree(targetDegree)
    }

    /**
     * This variant shows no drag hint.
     */
    override fun showDragHint() {

    }

    /**
     * Nothing to release, because this variant holds no guide view.
     */
    override fun onDestroy() {

    }

    /**
     * Maps ruler events to the callback: start to onRotateChange, onRotate to onRotateMove with
     * degree, raw degree and animate flag passed through, and end to onRotateFinish.
     */
    fun initRotateRuleView(rootView: View) {
        rotateRuleView = rootView.findViewById(R.id.rrv_photo_template_crop_rotate_degree)
        rotateRuleView?.setCallback(object : RotateListener {
            override fun onRotateStart(degree: Float) {
                callback?.onRotateChange(degree)
            }

            override fun onRotate(degree: Float, rawDegree: Float, animate: Boolean) {
                callback?.onRotateMove(degree, rawDegree, animate)
            }

            override fun onRotateEnd(degree: Float) {
                callback?.onRotateFinish(degree)
            }
        })
    }

}
