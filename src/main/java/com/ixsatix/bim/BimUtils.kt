/*
 * Shared helpers for the image size checks: dp-to-px conversion, a screen-sized byte limit with
 * cached screen metrics, an alert dialog helper and error logging under a fixed tag.
 */
package com.ixsatix.bim

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog

private val logTag = "[big_pic]"
/**
 * Filled on the first call to getScreenBufferSize; 0 means not yet read.
 */
private var screenWidth = 0
private var screenHeight = 0

/**
 * dip转换px
 */
fun Context.dip2px(dip: Float): Int {
    val scale = resources.displayMetrics.density
    // Adding 0.5 rounds to the nearest pixel, so 50 dp at density 2.75 gives 138.
    return (dip * scale + 0.5f).toInt()
}

/**
 * 获取屏幕所占用的缓存大小
 */
fun getScreenBufferSize(num: Int): Long {
    if (screenWidth == 0 || screenHeight == 0) {
        val wm =
            AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
    }
    // For a 1080 x 1920 screen and num 4 this gives 12,441,600 bytes.
    return (screenWidth * 1.5f * screenHeight * num).toLong()
}

/**
 * 显示Activity上的警告对话框
 */
fun Activity.handleHint(msg: String, contentView: View?) {
    try {
        val dialog = AlertDialog.Builder(this)
            .setTitle("图片加载异常报警")
            .setMessage(msg)
        if (contentView != null) {
            dialog.setView(contentView)
        }
        dialog.show()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun logError(msg: String, tag: String) {
    Log.e(logTag, "$tag : $msg")
}
