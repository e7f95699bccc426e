/*
 * Applies a GPUImage filter to a bitmap and returns the result. Each call builds a new GPUImage on
 * the lazily fetched application context, sets the source image and filter, and then renders.
 */
package com.ixsatix.painter.editor.component.gpu

import android.graphics.Bitmap
import com.ixsatix.foundations.framework.application.IxsatixApplication
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

object GDGpuImage {
    private val mApplication: IxsatixApplication by lazy { IxsatixApplication.getApplication()}
    @JvmStatic
    fun applyFilter(originBitmap: Bitmap, filter: GPUImageFilter):Bitmap ?{

        //应用滤镜
        val gpuImage = GPUImage(getApplication())
        gpuImage.setImage(originBitmap) // 设置原图
        gpuImage.setFilter(filter) // 设置滤镜
        // The declared return type is nullable, so callers must handle a missing result.
        return gpuImage.getBitmapWithFilterApplied()
    }
    private fun getApplication(): IxsatixApplication {
        return mApplication
    }
}
