/*
 * Shows a full-screen dialog with a transparent, blurred-behind window that cannot be dismissed by
 * touching outside it. The constructor reports fixed analytics labels, configures the window,
 * inflates the layout and then wires three controls. One control reveals a loading overlay inside
 * the dialog. Another dismisses the dialog and opens the user VIP page through the platform
 * bridge. The third only dismisses. A listener can be stored through the setter.
 */
package com.ixsatix.module.ttxs.video.template.views

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ixsatix.foundations.media.info.AnalyticsInfo
import com.ixsatix.foundations.uikit.titleview.StateRadiusButton
import com.ixsatix.module.ttxs.video.template.R
import com.ixsatix.shadowinterface.manager.ShadowManager

class ExportTemplateDialog(context: Context, private val isExport: Boolean) : Dialog(context, R.style.font_download_dialog_refactor) {
    interface TemplateDialogListener {
    }

    /**
     * The constructor throws ClassCastException unless the context passed in is an Activity.
     */
    private val activity: Activity = context as Activity
    private var listener: TemplateDialogListener? = null

    init {
        AnalyticsInfo.getInstance().setAll("编辑器-移除水印", "视频模板编辑器", "视频模板编辑器-移除水印", null, null, null);
        // Full-screen, untitled, transparent window
        window?.let {
            // Window features must be requested before content is set, which is why this runs
            // ahead of initContentView in the constructor.
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            it.setFlags(
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // If the window has no attributes, the size, gravity and animation settings below are
            // skipped, but the flags above still apply.
            val lp: WindowManager.LayoutParams = it.attributes ?: return@let
            val decorView: View = it.decorView
            decorView.setPadding(0, 0, 0, 0)
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.CENTER
            it.setWindowAnimations(com.ixsatix.foundations.wrapper.R.style.font_download_dialog_style)
            it.attributes = lp
        }
        // Leaves the dialog closable only through the vipRemove and close views or the system back
        // action.
        setCanceledOnTouchOutside(false)
        initContentView()
        // Must follow initContentView, because findViewById returns views only after the layout is
        // inflated.
        bindClickListeners()
    }

    private fun initContentView() {
        setContentView(R.layout.dialog_export_template)
    }

    private fun bindClickListeners() {
        findViewById<StateRadiusButton>(R.id.adRemove).setOnClickListener {
            // The overlay is shown only while the host activity is not finishing, and nothing here
            // hides it again.
            if (!activity.isFinishing) {
                val loadingLayout = findViewById<FrameLayout>(R.id.loading)
                loadingLayout.visibility = View.VISIBLE
            }
        }
        findViewById<RelativeLayout>(R.id.vipRemove).setOnClickListener {
            // The dialog is dismissed before the VIP page opens, so it does not stay on screen
            // behind that page.
            dismiss()
            ShadowManager.getPlatformBridge().openUserVipPage(context)
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }

    fun setOnTemplateDialogListener(listener: TemplateDialogListener) {
        this.listener = listener
    }


}
