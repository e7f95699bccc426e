/*
 * Supplies the dp-to-pixel scaling used by the shape builders, plus shape() entry points that
 * create a ShapeBuilder from an Activity, View or Fragment context. The screen width is read once
 * and cached at file level for all later conversions.
 */
package com.ixsatix.focoplatform.utils.shape

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.annotation.IntRange
import androidx.fragment.app.Fragment

/**
 * -1 marks the width as not yet read. It is replaced on the first non-zero dpToPx call and kept
 * for the life of the process.
 */
private var cachedScreenWidth = -1

private fun screenWidth(context: Context): Int {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay

    val metrics = DisplayMetrics()
    display.getMetrics(metrics)
    return metrics.widthPixels
}

/**
 * 将dp值转换为px，以375宽度为基准，转换后的值随着屏幕宽度大小变化
 */
fun dpToPx(context: android.content.Context, dp: Float): Float {
    if (dp == 0f) return dp
    if (cachedScreenWidth == -1) cachedScreenWidth = screenWidth(context)
    // Scales against a reference width of 375: 16 dp on a 720 px screen gives 720 / 375 * 16 =
    // 30.72 px. Negative inputs give negative pixels.
    return (cachedScreenWidth.toFloat() / 375f) * dp
}

/**
 * 形状构建器
 * @receiver Activity
 * @param shapeType [GradientDrawable.RECTANGLE]、[GradientDrawable.OVAL]、[GradientDrawable.LINE]、[GradientDrawable.RING]
 */
fun Activity.shape(
        @IntRange(
                from = (-1).toLong(),
                to = 3
        )
        shapeType: Int
): ShapeBuilder {
    // -1 skips setShapeType, so the builder keeps its RECTANGLE default.
    return if (shapeType == -1) ShapeBuilder(this) else ShapeBuilder(this).setShapeType(shapeType)
}

/**
 * 形状构建器
 * @receiver View
 * @param shapeType [GradientDrawable.RECTANGLE]、[GradientDrawable.OVAL]、[GradientDrawable.LINE]、[GradientDrawable.RING]
 */
fun View.shape(
        @IntRange(
                from = (-1).toLong(),
                to = 3
        )
        shapeType: Int = -1
): ShapeBuilder {
    return if (shapeType == -1) ShapeBuilder(context) else ShapeBuilder(context).setShapeType(shapeType)
}

/**
 * 形状构建器
 * @receiver Fragment
 * @param shapeType [GradientDrawable.RECTANGLE]、[GradientDrawable.OVAL]、[GradientDrawable.LINE]、[GradientDrawable.RING]
 */
fun Fragment.shape(
        @IntRange(
                from = (-1).toLong(),
                to = 3
        )
        shapeType: Int = -1
): ShapeBuilder {
    // requireContext throws IllegalStateException when the fragment is not attached to a context.
    return if (shapeType == -1) ShapeBuilder(requireContext()) else ShapeBuilder(requireContext()).setShapeType(shapeType)
}
