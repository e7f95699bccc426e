/*
 * Shows a full-screen dialog over a transparent, blurred background with three actions: one
 * reveals a loading overlay, one dismisses and opens the user VIP page through the platform
 * bridge, and one just dismisses. onCreate sets up the window before it inflates the layout, then
 * wires each action to its view in the inflated layout.
 */
package com.ixsatix.video.clip.edit.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ixsatix.foundations.uikit.titleview.StateRadiusButton
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.ixsatix.video.R

class ExportTemplateDialog(
    private val activity: Activity,
    private val listener: (adRemove :Boolean) -> Unit

) : Dialog(activity, R.style.font_download_dialog_refactor) {

    /**
     * Must run before setContentView, because Android rejects requestFeature once content has been
     * added; onCreate calls it first for that reason.
     */
    private fun initWindow() {
        window?.run {
            requestFeature(Window.FEATURE_NO_TITLE)
            addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setFlags(
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND
            )
            // A transparent background removes the default dialog frame, so only the layout's own
            // drawing shows.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            attributes?.let {
                // Clearing the decor padding lets the MATCH_PARENT content reach the window edges.
                decorView.setPadding(0, 0, 0, 0)
                it.width = WindowManager.LayoutParams.MATCH_PARENT
                it.height = WindowManager.LayoutParams.MATCH_PARENT
                it.gravity = Gravity.CENTER
                setWindowAnimations(com.ixsatix.foundations.wrapper.R.style.font_download_dialog_style)
                // Assigning the edited params back goes through setAttributes, which applies the
                // size, gravity and animation changes to the window.
                attributes = it
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initWindow()
        setContentView(R.layout.dialog_export_template)
        // Only outside touches are blocked; the dialog stays cancelable, so the back key still
        // closes it.
        setCanceledOnTouchOutside(false)

        // 广告移除
        findViewById<StateRadiusButton>(R.id.adRemove).setOnClickListener {
            findViewById<FrameLayout>(R.id.loading).visibility = View.VISIBLE
        }

        // 会员移除
        findViewById<RelativeLayout>(R.id.vipRemove).setOnClickListener {
            // The dialog closes before the VIP page opens, using the dialog's context, which wraps
            // the activity.
            dismiss()
            ShadowManager.getPlatformBridge().openUserVipPage( this.context )
        }

        // 点击关闭
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }

}
