/*
 * Rotate-crop panel with an on-screen drag hint. bind stores the callback, creates a
 * TemplateGuideView over the root view and wires the rotation ruler, whose start, move and end
 * events go unchanged to the callback. setImageElement and syncRotation set the ruler to the
 * element's rotationDegree, or to 0 when there is no element. showDragHint anchors a text hint to
 * the ruler, and onDestroy hides it.
 */
package com.ixsatix.module.ttxs.imageedit.crop

import android.view.View
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.module.tools.base.photoedit.bean.CropRatioBean
import com.ixsatix.module.tools.base.photoedit.crop.view.RotateListener
import com.ixsatix.module.tools.base.photoedit.crop.view.RotateRuleView
import com.ixsatix.module.ttxs.imageedit.util.TemplateGuideView
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.editor.model.ImageBoxElementModel

/**
 *Description 旋转剪切能力
 */
class RotateCropPresenter : ImageElementCropPresenter {
    /**
     * Created in bind, so showDragHint and onDestroy have no effect before then.
     */
    private var hintHelper: TemplateGuideView? = null
    private var rotateRuleView: RotateRuleView? = null
    private var callback: ImageElementCropPresenter.RotateCallback? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_mark_image_element_crop
    }

    override fun bind(rootView: View, callback: ImageElementCropPresenter.RotateCallback) {
        this.callback = callback
        hintHelper = TemplateGuideView(rootView)
        initRuleView(rootView)
    }

    override fun setImageElement(element: ImageBoxElementModel?) {
        // Deferred to the ruler's message queue, so it runs after work already queued there; with
        // a null element the ruler goes to 0.
        rotateRuleView?.post {
            if (element != null) {
                syncRotation(element)
            } else {
                rotateRuleView?.setCurrentDegree(0f)
            }
        }
    }

    /**
     * Builds a new list on each call. Ids 0 to 5 are free, 1:1, 4:3, 3:4, 16:9 and 9:16, each with
     * its icon and label.
     */
    override fun getCropRatios(): List<CropRatioBean> {
        return ArrayList<CropRatioBean>().apply {
            add(CropRatioBean(0, R.drawable.photo_edit_crop_ratio_free_sel, R.string.tool_crop_ratio_free))
            add(CropRatioBean(1, R.drawable.photo_edit_crop_ratio_1_1_sel, R.string.tool_crop_ratio_1_1))
            add(CropRatioBean(2, R.drawable.photo_edit_crop_ratio_4_3_sel, R.string.tool_crop_ratio_4_3))
            add(CropRatioBean(3, R.drawable.photo_edit_crop_ratio_3_4_sel, R.string.tool_crop_ratio_3_4))
            add(CropRatioBean(4, R.drawable.photo_edit_crop_ratio_16_9_sel, R.string.tool_crop_ratio_16_9))
            add(CropRatioBean(5, R.drawable.photo_edit_crop_ratio_9_16_sel, R.string.tool_crop_ratio_9_16))
        }
    }

    override fun syncRotation(element: ImageBoxElementModel?) {
        // A null element gives 0; otherwise the element's rotationDegree is applied at once.
        val targetDegree = if (element != null) {
            element.imageTransform.rotationDegree
        } else {
            0f
        }
        rotateRuleView?.setCurrentDegree(targetDegree)
    }

    override fun showDragHint() {
        // Posted so the hint is placed after work already queued on the ruler; the text, the ruler
        // as anchor and the key string are passed to TemplateGuideView as given.
        rotateRuleView?.post {
            hintHelper?.showGuide(IxsatixApplication.getContext().resources.getString(R.string.mark_drag_to_rotate_image), rotateRuleView, "novice_key_drag_rotate_image")
        }
    }

    override fun onDestroy() {
        // Hides the hint that showDragHint may have shown.
        hintHelper?.hideGuide()
    }

    /**
     * Forwards ruler start, move and end events to the stored callback, keeping every argument as
     * received.
     */
    fun initRuleView(rootView: View) {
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
