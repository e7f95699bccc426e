/*
 * Shows a two-button back confirmation popup over an Activity, either at a fixed point on the
 * content view or as a drop-down under a given view. Both entry points build the window in
 * createPopupWindow, dim the Activity window, and then show it. DismissListener undoes the dim and
 * fires the callback when the window closes. The confirm handler sets a shared flag before
 * dismissing, so the listener can tell confirm apart from every other way of closing.
 */
package com.ixsatix.gui.popup

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.ixsatix.gui.R
import com.ixsatix.gui.util.ScreenUtils
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target
import kotlin.jvm.internal.Ref

object GUIBackPopup {
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.TYPE)
    annotation class ButtonId

    /**
     * 创建返回 PopupWindow
     */
    private fun createPopupWindow(
        activity: Activity,
        callback: (@ButtonId Int) -> Unit
    ): PopupWindow {
        val popupWindow = PopupWindow(activity)
        val contentView = LayoutInflater.from(activity).inflate(R.layout.layout_back_pop, null)
        popupWindow.contentView = contentView
        // Shared mutable flag that DismissListener reads later. Only the confirm button sets it,
        // so cancel, outside taps and the back key all report as not confirmed.
        val hasConfirmButtonClick = Ref.BooleanRef()
        contentView.findViewById<View>(R.id.fl_confirm).setOnClickListener {
            hasConfirmButtonClick.element = true
            popupWindow.dismiss()
        }
        contentView.findViewById<View>(R.id.fl_cancel).setOnClickListener {
            popupWindow.dismiss()
        }
        popupWindow.setOnDismissListener(DismissListener(activity, hasConfirmButtonClick, callback))
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The background, together with the outside-touchable and focusable settings, lets outside
        // taps and the back key close the window. Those closes still go through the dismiss
        // listener.
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        return popupWindow
    }

    /**
     * 显示返回弹窗,在指定位置点
     */
    private fun showPopupAtLocation(
        activity: Activity,
        xOffset: Int,
        yOffset: Int,
        callback: (@ButtonId Int) -> Unit
    ) {
        createPopupWindow(activity, callback).apply {
            dimBackground(activity, this)
            showAtLocation(activity.window?.decorView?.findViewById<View>(android.R.id.content), Gravity.NO_GRAVITY, xOffset, yOffset)
        }
    }

    /**
     * 灰暗背景
     */
    private fun dimBackground(activity: Activity, popupWindow: PopupWindow) {
        activity.window.run {
            attributes = attributes.apply {
                // Lowers the alpha of the whole Activity window; DismissListener restores it to
                // 1.0 on close.
                alpha = 0.4f
            }
        }
    }

    /**
     * 显示返回弹窗
     * @param callback 返回的回调
     */
    fun Activity.showBackPopup(callback: (@ButtonId Int) -> Unit) {
        val popupWidth = ScreenUtils.dp2px(this, 10f)
        // The vertical offset is the status bar height plus 44dp in pixels, so the popup sits
        // below that band rather than over it.
        val popupHeight = ScreenUtils.statusBarHeight(this) + ScreenUtils.dp2px(this, 44f)
        showPopupAtLocation(this, popupWidth, popupHeight, callback)
    }

    /**
     * 显示返回弹窗，在指定的view下方
     */
    fun Activity.showBackPopupAsDropDown(view: View, xoff: Int, yoff: Int, callback: (Int) -> Unit) {
        createPopupWindow(this, callback).apply {
            dimBackground(this@showBackPopupAsDropDown, this)
            showAsDropDown(view, xoff, yoff)
        }
    }
}
