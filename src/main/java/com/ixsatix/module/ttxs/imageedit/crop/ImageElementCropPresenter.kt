/*
 * Rotate-and-crop panel contract: bind receives the panel's root view and a RotateCallback, later
 * calls push an element's rotation into the panel, and rotation start, move and end come back
 * through RotateCallback.
 */
package com.ixsatix.module.ttxs.imageedit.crop

import android.view.View
import com.ixsatix.module.tools.base.photoedit.bean.CropRatioBean
import com.ixsatix.painter.editor.model.ImageBoxElementModel

/**
 *Description 旋转剪切能力
 */
interface ImageElementCropPresenter {

    fun getLayoutId(): Int

    fun bind(rootView: View, callback: RotateCallback)

    fun setImageElement(element: ImageBoxElementModel?)

    fun getCropRatios(): List<CropRatioBean>

    fun syncRotation(element: ImageBoxElementModel?)

    fun showDragHint()

    fun onDestroy()

    interface RotateCallback {

        fun onRotateChange(degree: Float)

        fun onRotateMove(degree: Float, rawDegree: Float, animate: Boolean)

        fun onRotateFinish(degree: Float)
    }
}
